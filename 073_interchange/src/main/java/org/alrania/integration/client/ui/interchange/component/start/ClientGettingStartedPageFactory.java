/*
 * Supplies the application with Getting Started pages. It reports itself as always supported,
 * reports the page's id, and each call builds a new page wired to the two actions given at
 * construction.
 */
package org.alrania.integration.client.ui.interchange.component.start;

import javax.swing.Action;

import org.alrania.application.ui.GettingStartedPageFactory;
import org.alrania.application.ui.window.editor.Editor;

public final class ClientGettingStartedPageFactory implements GettingStartedPageFactory {
	
	private final Action newOperationAction;
	private final Action openConnectConsoleAction;
	
	public ClientGettingStartedPageFactory(
			Action newOperationAction,
			Action openConnectConsoleAction) {
		this.newOperationAction = newOperationAction;
		this.openConnectConsoleAction = openConnectConsoleAction;
	}

	public boolean isSupported() {
		return true;
	}

	public String getId() {
		return GettingStartedPage.ID;
	}
	
	/**
	 * Every page built here shares the same two action instances.
	 */
	public Editor newGettingStartedPage() {
		return new GettingStartedPage(newOperationAction, openConnectConsoleAction);
	}
}

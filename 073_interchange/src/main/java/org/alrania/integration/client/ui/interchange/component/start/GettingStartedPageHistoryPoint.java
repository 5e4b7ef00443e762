/*
 * Records the Getting Started page in editor history, and restoring it opens a new page built from
 * the stored actions. The point always reports itself available, even after dispose, which drops
 * both actions and sets the disposed flag.
 */
package org.alrania.integration.client.ui.interchange.component.start;

import java.awt.event.ActionListener;

import javax.swing.Icon;

import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.application.ui.window.editor.EditorHistoryPoint;
import org.alrania.application.ui.window.editor.EditorService;

public final class GettingStartedPageHistoryPoint implements EditorHistoryPoint {

	private ActionListener newOperationAction;
	private ActionListener startConnectAction;
	private boolean disposed;

	public GettingStartedPageHistoryPoint(
			ActionListener newOperationAction,
			ActionListener startConnectAction) {
		this.newOperationAction = newOperationAction;
		this.startConnectAction = startConnectAction;
	}

	public String getId() {
		return GettingStartedPage.ID;
	}

	public boolean isAvailable() {
		return true;
	}

	@Override
	public void dispose() {
		// Dropping the action references lets them be collected while this point stays in history.
		newOperationAction = null;
		startConnectAction = null;
		disposed = true;		
	}
	
	public boolean isDisposed() {
		return disposed;
	}

	public String getDisplayString() {
		return "Getting Started";
	}

	public Icon getIcon() {
		return CommonIcons.GETTING_STARTED_16;
	}

	public void restore(EditorService service) {
		// Each restore builds a fresh page rather than reusing an earlier one.
		service.openEditor(new GettingStartedPage(newOperationAction, startConnectAction));
	}
}

/*
 * Names the two wizard sections, endpoint and workspace, which the page chain assigns to its
 * pages.
 */
package org.alrania.integration.client.ui.connector.autodesk.function.wizard;

import org.alrania.lang.Arrays2;

public final class AutoDeskFunctionWizardSections {
	public static final String ENDPOINT = "Endpoint";
	public static final String OBJECT = "Workspace";

	/**
	 * Returns both names in wizard order, endpoint first.
	 */
	public static String[] all() {
		return Arrays2.of(ENDPOINT, OBJECT);
	}

	private AutoDeskFunctionWizardSections() {
		// static members only
	}
}

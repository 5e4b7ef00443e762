/*
 * Section titles shared by the wizards' section lists and the page chain's setSection calls.
 */
package com.alrania.integration.client.ui.script.fcn.db;

final class WizardSections {

	public static final String DATABASE = "Database";
	public static final String STATEMENT_TYPE = "Type of Statement";
	public static final String SQL = "Build SQL";

	private WizardSections() {
	}
}

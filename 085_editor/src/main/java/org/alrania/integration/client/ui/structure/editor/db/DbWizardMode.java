package org.alrania.integration.client.ui.structure.editor.db;

import org.alrania.application.config.ApplicationConfiguration;

/**
 * The modes in which the Database Structure Editing Wizard can run.
 */
enum DbWizardMode {
	NORMAL,
	
	MINIMAL;
	
	/**
	 * Reads the "DbWizardMode" setting and falls back to NORMAL.
	 */
	public static DbWizardMode readFromAppConfig() {
		return ApplicationConfiguration.getEnum("DbWizardMode", DbWizardMode.class, NORMAL);
	}
}

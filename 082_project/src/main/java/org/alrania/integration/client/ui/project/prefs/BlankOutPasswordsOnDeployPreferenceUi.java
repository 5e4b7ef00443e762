/*
 * Builds a titled preferences panel whose only field is a boolean editor bound to the shared
 * BlankOutPasswordsOnDeployPreference instance. The panel has a title and an HTML description, and
 * the editor has its own caption.
 */
package org.alrania.integration.client.ui.project.prefs;

import org.alrania.application.ui.prefs.BooleanPreferenceUi;
import org.alrania.application.ui.prefs.PreferenceUi;
import org.alrania.application.ui.prefs.TitledPreferenceUi;
import org.alrania.integration.client.project.prefs.BlankOutPasswordsOnDeployPreference;

/**
 * Controls the user's preference to blank out or keep passwords from project data on the client side
 * after deploying the project.
 * 
 */
public final class BlankOutPasswordsOnDeployPreferenceUi extends TitledPreferenceUi {

	public BlankOutPasswordsOnDeployPreferenceUi() {
		// createField is static because it runs as an argument to the super call, before this
		// instance is initialised.
		super(createField(), "Blank Out Passwords On Deploy", "<html>"
				+ "Passwords for e.g. Sources and Targets are stored in clear text in the project files on the client."
				+ "<br>"
				+ "For security reasons, the passwords can be erased from the client side data when the project is deployed to a server."
				+ "<br>"
				+ "The project will still work as usual, since the passwords are used only by the server.</html>");
	}

	private static PreferenceUi createField() {
		// The editor is bound to the INSTANCE field, so it reads and writes that one shared
		// preference object.
		return new BooleanPreferenceUi(
				BlankOutPasswordsOnDeployPreference.INSTANCE,
				"Blank out passwords from the project data on the client side after deploy");
	}
}

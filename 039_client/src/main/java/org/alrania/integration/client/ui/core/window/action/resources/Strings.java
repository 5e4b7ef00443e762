/*
 * English display strings for the client window's core actions: a name and a tooltip for each
 * action. Login also has an accelerator, written in the text form read by Swing's
 * KeyStroke.getKeyStroke, here Ctrl+L. The forum and tutorial names are assembled from
 * ProductNames.COMPANY when the class loads. The other strings are literals.
 */
package org.alrania.integration.client.ui.core.window.action.resources;

import java.util.ListResourceBundle;

import org.alrania.application.ui.action.ActionDictionaryKeys;
import org.alrania.integration.client.info.ProductNames;

/**
 * Keys are built from action ids, and those ids must match the ids that actions register with the
 * dictionary. For example, "action.core.UpdateUserProfile" equals UpdateUserProfileAction.ID,
 * which is how that action finds its name and tooltip here.
 */
public final class Strings extends ListResourceBundle {
	// locale strings
	private static final Object[][] contents = {
	// Login
			{ ActionDictionaryKeys.name("action.core.Login"), "&Login" },
			{ ActionDictionaryKeys.tooltip("action.core.Login"),
					"Login to a Alrania server" },
			{ ActionDictionaryKeys.accelerator("action.core.Login"), "ctrl pressed L" },

			// Login to debug server
			{ ActionDictionaryKeys.name("action.core.LoginDebug"),
					"Login To Debug Server" },
			{ ActionDictionaryKeys.tooltip("action.core.LoginDebug"),
					"Login to a Alrania server running in the debugger" },

			// Logout
			{ ActionDictionaryKeys.name("action.core.Logout"), "L&ogout" },
			{ ActionDictionaryKeys.tooltip("action.core.Logout"),
					"Logout from the current Alrania server" },

			// Known servers
			{ ActionDictionaryKeys.name("action.core.KnownServers"),
					"Known &Servers" },
			{ ActionDictionaryKeys.tooltip("action.core.KnownServers"),
					"Display information about the servers the client has been logged in to" },

			// User profile
			{ ActionDictionaryKeys.name("action.core.UpdateUserProfile"),
					"&Update User Profile" },
			{ ActionDictionaryKeys.tooltip("action.core.UpdateUserProfile"),
					"Update the profile for the logged in user" },

			// Forum
			{ ActionDictionaryKeys.name("action.core.Forum"),
					ProductNames.COMPANY + " Support Forum" },
			{ ActionDictionaryKeys.tooltip("action.core.Forum"),
					"Go to the Alrania Support Forums on the web." },

			// Tutorial
			{ ActionDictionaryKeys.name("action.core.Tutorial"),
					ProductNames.COMPANY + " Quick Start Tutorial" },
			{ ActionDictionaryKeys.tooltip("action.core.Tutorial"),
					"Go to the Alrania Quick Start Tutorial." }, };

	/**
	 * Returns the static table directly; the bundle's lookup map is built from it.
	 */
	@Override
	protected Object[][] getContents() {
		return contents;
	}
}

/*
 * Reads labels from the same bundle as the page; the nested constants load once, when NewField is
 * first used.
 */
package org.alrania.integration.client.ui.interchange.entity.document.page;

import java.util.ResourceBundle;

import javax.swing.Icon;

public final class TextStructureResources {

	private static final ResourceBundle BUNDLE = ResourceBundle
			.getBundle("org.alrania.integration.client.ui.interchange.entity.document.page.resources.PageResources");

	private TextStructureResources() {
	}

	static class Actions {
		static class NewField {
			static final String LABEL = getString("NewField.Label");
			static final Icon ICON = null;
		}
	}

	/**
	 * A missing key throws MissingResourceException.
	 */
	static String getString(String key) {
		return BUNDLE.getString(key);
	}

}

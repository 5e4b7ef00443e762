/*
 * Looks up the dialog package's localized strings in InterchangeResources.STRINGS, grouped by
 * dialog in nested classes. Each constant is resolved once, when its nested class is initialized,
 * while the location message is formatted anew on each call.
 */
package org.alrania.integration.client.ui.interchange.util.dialog;

import java.text.MessageFormat;

import org.alrania.integration.client.ui.interchange.resources.InterchangeResources;

final class PackageResources {

	static class EntitySearch {

		static final String TITLE = getString("Dialog.EntitySearch.Title");

	}

	static class NewProject {

		static final String TITLE = getString("Dialog.NewProject.Title");

		static final String INVALID_PROJECT_NAME = getString("Dialog.NewProject.InvalidProjectName");

		static String getLocationExistsMessage(String location) {
			return getFormattedMessage("Project.LocationExists", new Object[] {
					location
			});
		}

		static final String LOCATION_EXISTS_TITLE = getString("Dialog.NewProject.Message.LocationExists.Title");

	}

	private static String getString(String key) {
		return InterchangeResources.STRINGS.getString(key);
	}

	private static String getFormattedMessage(String key, Object[] args) {
		// MessageFormat puts the arguments into the pattern's numbered placeholders, such as the
		// file path for Project.LocationExists.
		return MessageFormat.format(getString(key), args);
	}

	private PackageResources() {
		// Throwing here also blocks instantiation through reflection, not just ordinary
		// construction.
		throw new UnsupportedOperationException();
	}

}

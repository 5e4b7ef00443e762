/*
 * Holds this package's dialog strings. Each one is looked up by key in EntityResources.STRINGS
 * when its nested class is first initialized, not on every use.
 */
package org.alrania.integration.client.ui.entity.dialog;

import org.alrania.integration.client.ui.entity.resources.EntityResources;

final class PackageResources {

	private PackageResources() {
	}

	static class DirtyDelegates {

		static final String TITLE = getString("Dialog.DirtyDelegates.Title");

		static class Messages {

			static final String TOP = getString("Dialog.DirtyDelegates.Message.Top");
		}
	}

	private static String getString(String key) {
		return EntityResources.STRINGS.getString(key);
	}
}

/*
 * Holds this package's launcher constants, looking the label up by key in the shared activity
 * string bundle.
 */
package org.alrania.integration.activity.ui.component.filter.displayer;

import javax.swing.Icon;

import org.alrania.integration.activity.ui.resources.ActivityResources;

final class PackageResources {

	private PackageResources() {
		throw new UnsupportedOperationException();
	}

	static class Launcher {
		static final String LABEL = getString("FilterLauncher.Label");
		static final Icon ICON = null;
	}
	
	private static String getString(String key) {
		return ActivityResources.STRINGS.getString(key);
	}
}

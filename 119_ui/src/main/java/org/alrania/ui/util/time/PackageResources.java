/*
 * Holds localized labels for the date and time chooser dialogs, each looked up once by key from
 * the UI resource bundle.
 */
package org.alrania.ui.util.time;

import org.alrania.ui.resources.UiResourceBundle;

final class PackageResources {

	/**
	 * Throws so this holder is never instantiated, even through reflection.
	 */
	private PackageResources() {
		throw new UnsupportedOperationException();
	}

	static final class DateTimeChooser {
		static final String CHOOSE_DATE = getString("DateTimeChooser.ChooseDate");
		static final String CHOOSE_DATE_TIME = getString("DateTimeChooser.ChooseDateTime");
		static final String CHOOSE_TIME = getString("DateTimeChooser.ChooseTime");
	}

	private static String getString(String key) {
		return UiResourceBundle.getString(key);
	}
}

package org.alrania.integration.client.ui.operation.prefs;

import org.alrania.integration.client.ui.operation.resources.OperationUiStrings;

/**
 * Getter for UI strings specific to operation preferences.
 */
final class Strings {

	/**
	 * Every key is looked up in OperationUiStrings. This class only shortens the call for this
	 * package.
	 */
	static String get(String key) {
		return OperationUiStrings.get(key);
	}

	private Strings() {}
}

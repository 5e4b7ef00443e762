package org.alrania.application.ui.job.console;

import java.text.MessageFormat;

import org.alrania.application.ui.resources.ApplicationResources;

/** Utility methods for strings in this package. */
final class Strings {

	/**
	 * Returns the string matching a given key.
	 */
	static String get(final String key) {
		return ApplicationResources.STRINGS.getString(key);
	}

	/**
	 * Returns the formatted MessageFormat string matching a given key.
	 */
	static String format(final String key, final Object... arguments) {
		// MessageFormat fills {0}, {1} and so on with the arguments, in order. Single quotes in
		// the pattern act as escapes.
		return MessageFormat.format(get(key), arguments);
	}

	/** Private constructor. */
	private Strings() {
		// Throws so that the class cannot be instantiated, even through reflection.
		throw new UnsupportedOperationException();
	}
}

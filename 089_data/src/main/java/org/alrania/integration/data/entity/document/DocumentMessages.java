/*
 * Resolves message text from a resource bundle loaded once when the class initializes, optionally
 * formatted with MessageFormat arguments. A key that cannot be resolved yields a marker string
 * instead of an exception.
 */
package org.alrania.integration.data.entity.document;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

final class DocumentMessages {

	private static final String BUNDLE_NAME = "org.alrania.integration.data.entity.document.DocumentMessages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private DocumentMessages() {
		// Throwing here also blocks instantiation through reflection.
		throw new UnsupportedOperationException();
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			return getMissingResourceString(key);
		}
	}
	
	public static String getFormattedMessage(String key, Object[] arguments) {
		try {
			String format = RESOURCE_BUNDLE.getString(key);
			return MessageFormat.format(format, arguments);
		} catch (MissingResourceException e) {
			return getMissingResourceString(key);
		} catch (IllegalArgumentException e) {
			// A pattern that MessageFormat rejects is reported the same way as a missing key.
			return getMissingResourceString(key);
		}
	}

	private static String getMissingResourceString(String key) {
		// For key "A.B" this returns "!A.B!".
		return '!' + key + '!';
	}
}

/*
 * Looks up localized location texts in a resource bundle that is loaded once, when the class is
 * initialized.
 */
package org.alrania.integration.data.location;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class LocationMessages {

	private static final String BUNDLE_NAME = "org.alrania.integration.data.location.LocationMessages";
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
	
	private LocationMessages() {
		super();
	}

	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key comes back wrapped in exclamation marks, such as !Property.Login!,
			// instead of throwing.
			return '!' + key + '!';
		}
	}
	
	public static String getFormattedMessage(String key, Object ... arguments) {
		try {
			String pattern = RESOURCE_BUNDLE.getString(key);
			return MessageFormat.format(pattern, arguments);
		}
		catch (Exception x) {
			return '!' + key + '!';
		}
	}
	
}

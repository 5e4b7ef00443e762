/*
 * Looks up localized strings for the LDAP package from its resource bundle, which is loaded once
 * when the class initializes.
 */
package org.alrania.integration.data.location.ldap;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

final class Messages {
	
	private static final String BUNDLE_NAME = "org.alrania.integration.data.location.ldap.messages"; //$NON-NLS-1$
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {}
	
	public static String getString(String key) {
		try {
			return RESOURCE_BUNDLE.getString(key);
		} catch (MissingResourceException e) {
			// A missing key is returned wrapped in exclamation marks, e.g. "!Foo!", instead of
			// throwing.
			return '!' + key + '!';
		}
	}
}

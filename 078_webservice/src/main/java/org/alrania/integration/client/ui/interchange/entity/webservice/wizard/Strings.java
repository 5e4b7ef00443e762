/*
 * Static helpers over the web service resource bundle: get looks a key up, and the other two build
 * on it, turning the looked-up text into a mnemonic string or a MessageFormat-formatted message.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.wizard;

import java.text.MessageFormat;

import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.integration.client.ui.interchange.entity.webservice.resources.WebServiceResources;
import org.alrania.ui.MnemonicString;

/**
 * Static class for providing access to the string resources of
 * {@link org.alrania.integration.client.ui.interchange.entity.webservice.wizard}.
 */
final class Strings {

	/**
	 * Looks up the string corresponding to a key in the resource bundle.
	 * 
	 * @param key the resource bundle key.
	 * @return the corresponding string
	 */
	static String get(String key) {
		return WebServiceResources.STRINGS.getString(key);
	}

	/**
	 * Creates a mnemonic string from the string stored under the given key.
	 * 
	 * @param key the resource bundle key of this mnemonic string
	 * 
	 * @return the mnemonic string built from the string with the matching key.
	 */
	static MnemonicString mnemonicString(String key) {
		return ApplicationResources.MNEMONIC_FACTORY.fromString(get(key));
	}

	/**
	 * Java-like string formatting. See {@link MessageFormat} for details.
	 * 
	 * @param key the resource bundle key.
	 * @param args the arguments used to format the string.
	 * @return the formatted string
	 */
	static String format(String key, Object... args) {
		// The looked-up text is the MessageFormat pattern, so a pattern "Operation {0}" with
		// argument "x" gives "Operation x"; single quotes in the pattern follow MessageFormat
		// quoting rules.
		return MessageFormat.format(get(key), args);
	}

	private Strings() {
	}
}

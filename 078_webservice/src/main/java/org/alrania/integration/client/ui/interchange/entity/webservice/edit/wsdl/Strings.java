/*
 * Looks up localized strings from WebServiceResources. format fills a looked-up pattern with
 * arguments through MessageFormat.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.edit.wsdl;

import java.text.MessageFormat;

import org.alrania.integration.client.ui.interchange.entity.webservice.resources.WebServiceResources;

final class Strings {

	static String get(String key) {
		return WebServiceResources.STRINGS.getString(key);
	}

	static String format(String key, Object... args) {
		return MessageFormat.format(get(key), args);
	}
	
	/**
	 * Throwing here blocks instantiation even through reflection.
	 */
	private Strings() {
		throw new UnsupportedOperationException();
	}
}

/*
 * Loads the package's string bundle once, when the class is first initialized, and looks up
 * strings by key from it. PackageResources reads all of its strings through getString here.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.resources;

import org.alrania.application.ui.resources.ResourceLoader;
import org.alrania.ui.StringResources;

public final class WebServiceResources {

	public static final StringResources STRINGS = loadStrings();

	private static StringResources loadStrings() {
		return new ResourceLoader().loadStringsFromResourceBundle(
			"org.alrania.integration.client.ui.interchange.entity.webservice.resources.Strings");
	}

	public static String getString(String key) {
		return STRINGS.getString(key);
	}

	private WebServiceResources() {
	}
}

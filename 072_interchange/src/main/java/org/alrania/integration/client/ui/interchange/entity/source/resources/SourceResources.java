/*
 * Holds the source UI strings, loaded once from the named resource bundle when the class
 * initializes, and looks them up by key. The private constructor blocks instantiation.
 */
package org.alrania.integration.client.ui.interchange.entity.source.resources;

import org.alrania.application.ui.resources.ResourceLoader;
import org.alrania.ui.StringResources;

public final class SourceResources {

	public static final StringResources STRINGS = loadStrings();
	

	public static String getString(String key) {
		return STRINGS.getString(key);
	}

	private static StringResources loadStrings() {
		return new ResourceLoader().loadStringsFromResourceBundle(
				"org.alrania.integration.client.ui.interchange.entity.source.resources.Strings");
	}


	private SourceResources() {
	}

}

/*
 * Loads the transformation UI string bundle once, when the class initialises, into a shared
 * StringResources. getString looks a key up in that bundle.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.resources;

import org.alrania.application.ui.resources.ResourceLoader;
import org.alrania.ui.StringResources;

public final class TransformationResources {

	public static final StringResources STRINGS = loadStrings();

	private static StringResources loadStrings() {
		return new ResourceLoader().loadStringsFromResourceBundle(
				"org.alrania.integration.client.ui.interchange.entity.transformation.resources.Strings");
	}

	public static String getString(String key) {
		return STRINGS.getString(key);
	}

	private TransformationResources() {
		// prevent instantiation
	}
}

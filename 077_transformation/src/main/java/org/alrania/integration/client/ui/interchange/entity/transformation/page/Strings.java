/*
 * Looks up localized text for this package by key in the transformation resource bundle; the class
 * cannot be instantiated.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.page;

import org.alrania.integration.client.ui.interchange.entity.transformation.resources.TransformationResources;

final class Strings {
	static String get(String key) {
		return TransformationResources.STRINGS.getString(key);
	}
	
	private Strings() { }
}

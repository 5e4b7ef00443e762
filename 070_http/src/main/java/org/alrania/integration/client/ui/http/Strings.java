/*
 * Looks up this package's UI text by key in HttpUiResources.STRINGS.
 */
package org.alrania.integration.client.ui.http;

import org.alrania.integration.client.ui.http.resources.HttpUiResources;

final class Strings {

	static String get(String name) {
		return HttpUiResources.STRINGS.getString(name);
	}
	
	private Strings() {
	}
}

/*
 * Thin lookup helper that resolves localized strings for the scheduler console by key from the
 * shared admin string resources.
 */
package org.alrania.integration.client.ui.admin.component.scheduler;

import org.alrania.integration.client.ui.admin.resources.AdminViewResources;

final class Strings {

	static String get(String key) {
		return AdminViewResources.STRINGS.getString(key);
	}
	
	private Strings() {
		throw new UnsupportedOperationException();
	}
}

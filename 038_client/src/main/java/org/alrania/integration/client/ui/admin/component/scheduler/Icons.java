/*
 * Thin lookup helper that resolves icons for the scheduler console by key from the shared admin
 * icon resources.
 */
package org.alrania.integration.client.ui.admin.component.scheduler;

import javax.swing.Icon;

import org.alrania.integration.client.ui.admin.resources.AdminViewResources;

final class Icons {

	static Icon get(String key) {
		return AdminViewResources.ICONS.getIcon(key);
	}
	
	private Icons() {
		throw new UnsupportedOperationException();
	}
}

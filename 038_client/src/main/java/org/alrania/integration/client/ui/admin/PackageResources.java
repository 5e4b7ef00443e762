/*
 * Reads the administration view's title appendix once, when the class loads, from the admin view
 * string resources. The class cannot be instantiated.
 */
package org.alrania.integration.client.ui.admin;

import org.alrania.integration.client.ui.admin.resources.AdminViewResources;

final class PackageResources {

	static final String TITLE_APPENDIX = getString("Title.Appendix");

	private PackageResources() {
		throw new UnsupportedOperationException();
	}

	private static String getString(String key) {
		return AdminViewResources.STRINGS.getString(key);
	}

}

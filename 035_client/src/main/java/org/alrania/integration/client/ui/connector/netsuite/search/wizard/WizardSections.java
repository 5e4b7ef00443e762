package org.alrania.integration.client.ui.connector.netsuite.search.wizard;

import org.alrania.lang.Arrays2;

/**
 * Defines shared identifiers among the NetSuite search weblet wizard's sections
 * (aka tabs).
 */
final class WizardSections {
	public static final String START = "Endpoint";
	public static final String SEARCH_PARA = "Search Type";
	public static final String BUILD_QUERY = "Build Query";
	
	public static String[] all() {
		// This order is the order of the sections. "Object" is listed only here and has no named
		// constant.
		return Arrays2.of(START, "Object", SEARCH_PARA, BUILD_QUERY);
	}
	
	private WizardSections() {
	}
}

/*
 * Builds help identifiers for source and target pages from lower-cased enum names.
 */
package org.alrania.integration.client.ui.interchange.entity;

import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.location.DataLocationType;

public final class LocatablePageHelpIdProvider {

	public static String getDefaultHelpId(SourceTarget st) {
		return "integration." + st.name().toLowerCase() + ".main";
	}

	public static String getHelpId(SourceTarget st, DataLocationType type) {
		// Each listed type gets its own id, e.g. FTP gives integration.<source-target name>.ftp;
		// any other type falls back to the .main id. A null type throws NullPointerException at
		// the switch.
		switch (type) {
		case FTP:
		case FileShare:
		case TemporaryStorage:
		case Database:
		case HTTP:
		case LDAP:
			return "integration." + st.name().toLowerCase() + "." + type.name().toLowerCase();
		default:
			return getDefaultHelpId(st);
		}
	}

	private LocatablePageHelpIdProvider() {
		// prevent instantiation
	}
}

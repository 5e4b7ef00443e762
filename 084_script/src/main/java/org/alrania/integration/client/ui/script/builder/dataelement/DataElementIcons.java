/*
 * Maps a data element's scope to the small icon shown beside it, and TITLE reuses the global icon
 * for section headings.
 */
package org.alrania.integration.client.ui.script.builder.dataelement;

import javax.swing.Icon;

import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.debug.client.de.DataElement;

public final class DataElementIcons {

	public static final Icon
	        GLOBAL = ClientIcons.GLOBAL_DATA_ELEMENT_16,
	        SOURCE = ClientIcons.SOURCE_DATA_ELEMENT_16,

	        TITLE = GLOBAL;

	public static Icon getIcon(DataElement de) {
		switch (de.getScope()) {
		case GLOBAL:
			return GLOBAL;
		case LOCAL:
			// Local-scope elements get no icon, so callers must accept null here; a scope not
			// listed above throws.
			return null;
		case SOURCE:
			return SOURCE;
		default:
			throw new RuntimeException(
					"Unexpected scope: " + de.getScope());
		}
	}

	private DataElementIcons() {
		// not for instantiation
	}

}

/*
 * Wraps a panel in a collapsible drop-down titled with the localized "Optional" string, first
 * replacing the child's border with an empty indenting one, which discards any border the child
 * had.
 */
package org.alrania.integration.client.ui.interchange.location;

import javax.swing.JComponent;

import org.alrania.integration.client.ui.interchange.location.resources.LocationResources;
import org.alrania.ui.Empty;
import org.alrania.ui.widget.DropDownPanel;

public final class DataLocationPanelUtils {

	public static DropDownPanel createOptionsDropDown(JComponent child, boolean addBottomSpacer) {
		child.setBorder(Empty.border(5, 25, 0, 0)); // extra indent

		return new DropDownPanel(child, LocationResources.getString("Optional"), addBottomSpacer);
	}

	private DataLocationPanelUtils() {
	}
}

/*
 * Holds the name shown in the plugin table's name column and whether the plugin is global, and
 * styles a label from them. Both kinds get the same plugin icon. When the row is not selected,
 * global plugins are drawn in blue and the others in black.
 */
package org.alrania.integration.client.plugin.ui.pipeline;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JLabel;

import org.alrania.integration.client.ui.icons.ClientIcons;

final class PluginNameTableEntry {

	private static final Icon OPTIONAL = ClientIcons.PLUGIN_16;
	private static final Icon GLOBAL = ClientIcons.PLUGIN_16;

	private final String name;
	private final boolean global;

	public PluginNameTableEntry(PluginTableItem item) {
		this.name = item.getDisplayName();
		this.global = item.isGlobal();
	}

	@Override
	public String toString() {
		return name;
	}

	public void decorate(JLabel label, boolean selected) {
		label.setText(name);
		if (global) {
			label.setIcon(GLOBAL);
			if (!selected) {
				label.setForeground(Color.BLUE);
			}
		}
		else {
			label.setIcon(OPTIONAL);
			if (!selected) {
				label.setForeground(Color.BLACK);
			}
		}
	}
}

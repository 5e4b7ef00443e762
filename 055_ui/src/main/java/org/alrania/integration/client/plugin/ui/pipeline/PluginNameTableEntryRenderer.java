/*
 * Renders name cells in two steps. The base renderer first applies the table's selection colors
 * and plain text. A name entry then overwrites the text, the icon and the unselected foreground.
 * Swing reuses this one renderer instance for every cell it paints.
 */
package org.alrania.integration.client.plugin.ui.pipeline;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

class PluginNameTableEntryRenderer extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(
			JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column) {

		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		if (value instanceof PluginNameTableEntry) {
			((PluginNameTableEntry) value).decorate(this, isSelected);
		}

		return this;
	}
}

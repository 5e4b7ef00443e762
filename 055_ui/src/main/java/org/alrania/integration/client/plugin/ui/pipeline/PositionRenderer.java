/*
 * Renders PipelinePosition cells as entity type and relative position joined by a dash; other
 * values keep the default rendering.
 */
package org.alrania.integration.client.plugin.ui.pipeline;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.alrania.integration.plugin.pipeline.PipelinePosition;

final class PositionRenderer extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(
			final JTable table,
			Object value,
			final boolean isSelected,
			final boolean hasFocus,
			final int row,
			final int column) {
		// The super call sets colors, border and default text first, and setText below then
		// replaces only the text, so the execution order is never shown.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (value instanceof PipelinePosition) {
			final PipelinePosition pos = (PipelinePosition)value;
			value = pos.getEntityType() + " - " + pos.getRelativePosition();
			setText(value + "");
		}
		return this;
	}
}

/*
 * Table renderer with the same steps as the list renderer: default rendering first, then the
 * SchemaEntity text and tooltip from decorate.
 */
package com.alrania.integration.salesforce.ui.renderer;

import com.alrania.integration.salesforce.ui.NameDisplayMode;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import org.alrania.integration.salesforce.wsdl.SchemaEntity;

public final class SchemaEntityTableRenderer extends DefaultTableCellRenderer {
	
	private final NameDisplayMode nameMode;
	
	public SchemaEntityTableRenderer(NameDisplayMode nameMode) {
		this.nameMode = nameMode;
	}
	
	@Override
	public Component getTableCellRendererComponent(
			JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Runs before decorate so the entity's display name replaces the default text that super
		// sets from the value.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		
		if (value instanceof SchemaEntity) {
			SchemaEntity schemaEntity = (SchemaEntity) value;
			SchemaEntityRenderingUtils.decorate(this, schemaEntity, nameMode);
		} else {
			// The same component draws every cell, so clearing the tooltip here keeps an earlier
			// entity's tooltip off non-entity cells.
			setToolTipText(null);
		}
		
		return this;
	}
	
}

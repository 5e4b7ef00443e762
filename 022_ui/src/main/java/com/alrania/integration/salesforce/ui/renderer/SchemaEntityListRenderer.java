/*
 * List renderer that lets the default renderer set colours, borders and fallback text, then
 * replaces the text and tooltip for SchemaEntity values using the shared decorate helper.
 */
package com.alrania.integration.salesforce.ui.renderer;

import com.alrania.integration.salesforce.ui.NameDisplayMode;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import org.alrania.integration.salesforce.wsdl.SchemaEntity;

public final class SchemaEntityListRenderer extends DefaultListCellRenderer {
	
	private final NameDisplayMode nameMode;
	
	public SchemaEntityListRenderer(NameDisplayMode nameMode) {
		this.nameMode = nameMode;
	}
	
	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		// super comes first because it sets the text from the value; decorate has to run
		// afterwards to overwrite that text.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		
		if (value instanceof SchemaEntity) {
			SchemaEntity schemaEntity = (SchemaEntity) value;
			SchemaEntityRenderingUtils.decorate(this, schemaEntity, nameMode);
		} else {
			// One component is reused for every cell, so the tooltip is cleared to stop an
			// entity's tooltip carrying over to a non-entity cell.
			setToolTipText(null);
		}
		
		return this;
	}
	
}

/*
 * Sets a label's text to the entity's display name and its tooltip to the other name. The tooltip
 * is left out when both names are the same.
 */
package com.alrania.integration.salesforce.ui.renderer;

import com.alrania.integration.salesforce.ui.NameDisplayMode;

import javax.swing.JLabel;

import org.alrania.integration.salesforce.wsdl.SchemaEntity;

public final class SchemaEntityRenderingUtils {
	
	public static void decorate(JLabel label, SchemaEntity schemaEntity, NameDisplayMode nameMode) {
		String name = nameMode.getDisplayName(schemaEntity);
		label.setText(name);
		
		String toolTip = nameMode.getToolTip(schemaEntity);
		// For example, if the label and the API name are both "Name", the tooltip would only
		// repeat the text, so it is set to null.
		if (toolTip.equals(name)) {
			label.setToolTipText(null);
		} else {
			label.setToolTipText(toolTip);
		}
	}
	
	private SchemaEntityRenderingUtils() {
	}
	
}

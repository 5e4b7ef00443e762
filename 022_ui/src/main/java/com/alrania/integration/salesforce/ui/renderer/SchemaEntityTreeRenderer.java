/*
 * Renders tree nodes whose user object is an SObjectSchema or one of its fields, using the object
 * or field mode from the pair. Other nodes show value.toString() with no tooltip. Leaves are drawn
 * without an icon.
 */
package com.alrania.integration.salesforce.ui.renderer;

import com.alrania.integration.salesforce.ui.NameDisplayModes;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.integration.salesforce.wsdl.SchemaEntity;
import org.alrania.ui.widget.tree.KongaTreeNode;

public final class SchemaEntityTreeRenderer extends DefaultTreeCellRenderer {

	private final NameDisplayModes nameModes;
	
	public SchemaEntityTreeRenderer(NameDisplayModes nameModes) {
		this.nameModes = nameModes;
	}
	
	/**
	 * DefaultTreeCellRenderer asks this getter for the leaf icon, so returning null draws leaves
	 * with no icon.
	 */
	@Override
	public Icon getLeafIcon() {
		return null; // Do not display icon
	}
	
	@Override
	public Component getTreeCellRendererComponent(
			JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean focused) {
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, focused);
		
		// entity stays null unless the node is a KongaTreeNode holding a SchemaEntity. A null
		// entity fails both instanceof checks below and falls through to the plain-text branch.
		SchemaEntity entity = null;
		if (value instanceof KongaTreeNode) {
			Object userObject = ((KongaTreeNode) value).getUserObject();
			if (userObject instanceof SchemaEntity) {
				entity = (SchemaEntity) userObject;
			}
		}
		if (entity instanceof SObjectSchema) {
			SchemaEntityRenderingUtils.decorate(this, entity, nameModes.object);
		}
		else if (entity instanceof SObjectSchema.Field) {
			SchemaEntityRenderingUtils.decorate(this, entity, nameModes.field);
		} else {
			// The component is reused across rows, so the text and tooltip are both reset to stop
			// an entity row's values carrying over.
			setText(value.toString());
			setToolTipText(null);
		}
		
		return this;
	}
	
}

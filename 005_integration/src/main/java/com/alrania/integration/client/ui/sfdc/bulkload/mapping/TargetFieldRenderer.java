/*
 * Renders target tree nodes. After the default renderer has set colors and text, a node holding an
 * SObjectSchema field shows the field name, or the related-object display name for a relationship
 * field, and leaves show no icon.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.mapping;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.alrania.integration.salesforce.wsdl.RelatedObjectExternalIdFieldName;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.ui.widget.tree.KongaTreeNode;

final class TargetFieldRenderer extends DefaultTreeCellRenderer {

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		// Called first so that selection colors and the default text are in place before the text
		// is replaced.
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		// Every node is cast to KongaTreeNode; a node whose user object is not a field keeps the
		// default text.
		Object userObject = ((KongaTreeNode) value).getUserObject();
		if (userObject instanceof SObjectSchema.Field) {
			setText(getFieldName((SObjectSchema.Field) userObject));
		}
		return this;
	}

	private String getFieldName(SObjectSchema.Field field) {
		if (RelatedObjectExternalIdFieldName.isRelationshipField(field)) {
			return RelatedObjectExternalIdFieldName.displayName(field);
		}
		return field.getName();
	}

	@Override
	public Icon getLeafIcon() {
		// Returning null hides the icon on every leaf.
		return null;
	}

}

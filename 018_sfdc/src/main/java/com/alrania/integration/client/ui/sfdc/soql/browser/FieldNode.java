/*
 * Leaf tree node holding a schema field. It renders itself as SOQL either by its display name or,
 * when it sits under parent relationships, through a ChildToParentField built from the labels of
 * those relationships.
 */
package com.alrania.integration.client.ui.sfdc.soql.browser;

import com.google.common.collect.Lists;
import com.alrania.integration.client.ui.sfdc.wizard.soql.ChildToParentField;

import java.util.LinkedList;

import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.KongaTreeNode;

final class FieldNode extends DefaultKongaTreeNode {

	public FieldNode(SObjectSchema.Field field) {
		super(field, false);
	}

	@Override
	public SObjectSchema.Field getUserObject() {
		return (SObjectSchema.Field) super.getUserObject();
	}

	public SObjectSchema.Field getField() {
		return getUserObject();
	}

	public String getSoqlRepresentation() {
		// A field directly under the root object or under a child relationship uses its plain
		// display name.
		if (isChildToParentField()) {
			return asChildToParentFieldNode().toSoql();
		}
		return getDisplayName();
	}

	/**
	 * @return <code>true</code> if {@link #getField()} is retrieved through a
	 * <code>ParentRelationshipNode</code>.
	 */
	public boolean isChildToParentField() {
		return getParent() instanceof ParentRelationshipNode;
	}

	public ChildToParentFieldNode asChildToParentFieldNode() {
		KongaTreeNode parent = getParent();
		// Fails on the same condition under which isChildToParentField returns false.
		if (!(parent instanceof ParentRelationshipNode)) {
			throw new UnsupportedOperationException("Not a child-to-parent field");
		}

		// Walks up through consecutive parent relationships, adding each label at the front: for
		// root, Account, Owner, Name the list becomes [Name], then [Owner, Name], then [Account,
		// Owner, Name].
		LinkedList<String> labels = Lists.newLinkedList();
		labels.addFirst(getDisplayName());
		while (parent instanceof ParentRelationshipNode) {
			labels.addFirst(parent.getDisplayName());
			parent = parent.getParent();
		}
		assert parent instanceof RootObjectNode || parent instanceof ChildRelationshipNode : "Unexpected node representing "
				+ "the child object for a child-to-parent field: " + (parent == null ? null : parent.getClass().getName());

		// The first ancestor that is not a parent relationship is the node for the child object
		// that the path starts from.
		return new ChildToParentFieldNode(parent, new ChildToParentField(labels));
	}
}

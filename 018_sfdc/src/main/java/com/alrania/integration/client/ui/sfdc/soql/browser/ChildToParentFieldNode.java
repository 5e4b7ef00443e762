/*
 * Pairs a child-to-parent field with the tree node for the child object that the field is read
 * from, as built by FieldNode; the SOQL form comes from the field alone.
 */
package com.alrania.integration.client.ui.sfdc.soql.browser;

import com.alrania.integration.client.ui.sfdc.wizard.soql.ChildToParentField;

import org.alrania.ui.widget.tree.KongaTreeNode;

final class ChildToParentFieldNode {

	private final KongaTreeNode childNode;
	private final ChildToParentField childToParentField;

	public ChildToParentFieldNode(KongaTreeNode fieldNode, ChildToParentField field) {
		childNode = fieldNode;
		childToParentField = field;
	}

	public KongaTreeNode getChildNode() {
		return childNode;
	}

	public ChildToParentField getField() {
		return childToParentField;
	}

	public String toSoql() {
		return childToParentField.toSoql();
	}
}

/*
 * Base for relationship folder nodes: the relationship name is the node's user object, and the
 * type of the related object is kept separately. It always reports itself as a folder and never as
 * a leaf, whatever children it has.
 */
package com.alrania.integration.client.ui.sfdc.soql.browser;

import org.alrania.ui.widget.tree.DefaultKongaTreeNode;

abstract class RelationshipNode extends DefaultKongaTreeNode {

	private final String objectType;

	public RelationshipNode(String relationshipName, String objectType) {
		super(relationshipName, true);
		this.objectType = objectType;
	}

	public final String getObjectType() {
		return objectType;
	}

	public final String getRelationshipName() {
		return (String) getUserObject();
	}

	@Override
	public boolean isFolder() {
		return true;
	}

	public boolean isLeaf() {
		return false;
	}
}

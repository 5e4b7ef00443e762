/*
 * Folder node for a parent relationship; fields beneath it are child-to-parent fields in
 * FieldNode.
 */
package com.alrania.integration.client.ui.sfdc.soql.browser;

final class ParentRelationshipNode extends RelationshipNode {

	public ParentRelationshipNode(String name, String objectType) {
		super(name, objectType);
	}
}

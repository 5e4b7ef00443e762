/*
 * Folder node for a child relationship, hidden by RelationshipFilter when children are excluded.
 */
package com.alrania.integration.client.ui.sfdc.soql.browser;

final class ChildRelationshipNode extends RelationshipNode {

	public ChildRelationshipNode(String name, String objectType) {
		super(name, objectType);
	}
}

/*
 * Folder node for the object being browsed, holding its schema and displayed through the schema's
 * toString. The label path in FieldNode ends at this node, and FilterFunction adds its name when
 * the typed path leaves it out.
 */
package com.alrania.integration.client.ui.sfdc.soql.browser;

import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.KongaTreeNode;

final class RootObjectNode extends DefaultKongaTreeNode {

	public RootObjectNode(KongaTreeNode parent, SObjectSchema objectSchema) {
		super(parent, objectSchema, true);
	}

	@Override
	public String getDisplayName() {
		return getUserObject().toString();
	}

	@Override
	public SObjectSchema getUserObject() {
		return (SObjectSchema) super.getUserObject();
	}
}

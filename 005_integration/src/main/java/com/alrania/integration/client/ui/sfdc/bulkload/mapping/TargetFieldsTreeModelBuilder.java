/*
 * Builds the tree model listing the target fields a header mapping can point at. The root first
 * receives one branch per related object, ordered by relationship name, and each branch holds that
 * object's external-id fields as leaves. The main object's own fields follow as leaves directly
 * under the root, ordered by DefaultFieldOrder. Both lists come from the HeaderMappingsModel, and
 * Collections.sort reorders the returned lists in place.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.mapping;

import java.util.Collections;
import java.util.List;

import org.alrania.integration.salesforce.wsdl.DefaultFieldOrder;
import org.alrania.integration.salesforce.wsdl.RelatedObject;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.ui.widget.tree.DefaultKongaTreeModel;
import org.alrania.ui.widget.tree.DefaultKongaTreeNode;
import org.alrania.ui.widget.tree.KongaTreeModel;

final class TargetFieldsTreeModelBuilder {

	public static KongaTreeModel buildTreeModel(HeaderMappingsModel mappings) {
		DefaultKongaTreeNode root = new DefaultKongaTreeNode("root", true);
		
		addRelatedObjects(root, mappings);
		addFields(root, mappings);
		
		return new DefaultKongaTreeModel(root);
	}

	private static void addRelatedObjects(DefaultKongaTreeNode parent,
			HeaderMappingsModel mappings) {
		
		List<RelatedObject> relatedObjects = mappings.getRelatedObjects();
		// With no related objects the method returns before sorting, so the root gets only plain
		// field leaves.
		if (relatedObjects.isEmpty()) {
			return;
		}
		
		Collections.sort(relatedObjects, RelatedObject.byRelationshipName());
		
		for (RelatedObject relatedObject : relatedObjects) {
			DefaultKongaTreeNode related = new DefaultKongaTreeNode(parent, relatedObject.getRelationshipName(), true);
			for (SObjectSchema.Field field : relatedObject.getExternalIds()) {
				new DefaultKongaTreeNode(related, field, false);
			}
		}
	}

	private static void addFields(DefaultKongaTreeNode parent,
			HeaderMappingsModel mappings) {
		
		List<SObjectSchema.Field> fields = mappings.getObjectFields();
		// Fields are added after the related branches, so in the tree they come below them.
		Collections.sort(fields, new DefaultFieldOrder());
		for (SObjectSchema.Field field : fields) {
			new DefaultKongaTreeNode(parent, field, false);
		}
	}

	private TargetFieldsTreeModelBuilder() {
    }

}

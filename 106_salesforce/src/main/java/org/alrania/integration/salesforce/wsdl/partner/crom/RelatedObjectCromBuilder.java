/*
 * Builds a parentless node for an object reached through a relationship. The node is named after
 * the relationship, typed with the related object's schema type, and tagged as a related-object
 * node. It holds one child per external-id field of that object. Each external-id child gets a
 * display name, and its value attribute is linked to the name of the referring field.
 */
package org.alrania.integration.salesforce.wsdl.partner.crom;

import java.util.Collection;

import org.alrania.integration.salesforce.wsdl.RelatedObject;
import org.alrania.integration.salesforce.wsdl.RelatedObjectExternalIdFieldName;
import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.integration.structure.crom.CROM;
import org.alrania.integration.structure.crom.CROM_Xml;

final class RelatedObjectCromBuilder {
	
    public static CROM build(final RelatedObject object) {
        final CROM node = CromUtils.createElementInNamespace(null, object.getRelationshipName(), "urn:sobject.partner.soap.sforce.com");
        final CROM_Xml ext = (CROM_Xml) node.getExtension();
        ext.setSchemaType(object.getObjectName());
        ext.setSchemaTypeNamespace("urn:sobject.partner.soap.sforce.com");
        // reference-target node type
        node.addType(CROM.CROM_t_SfdcRelatedObject);
        addExternalIdFields(object, node);
        return node;
    }
    
    private static void addExternalIdFields(RelatedObject object, CROM node) {
    	Collection<SObjectSchema.Field> externalIds = object.getExternalIds();
    	for(SObjectSchema.Field externalId : externalIds) {
    		encodeFieldname(object, createNodeForExternalId(node, externalId));
    	}
    }

    private static CROM createNodeForExternalId(CROM parent, SObjectSchema.Field externalId) {
    	CROM node = CromUtils.addField(externalId, parent);
    	String fieldName = RelatedObjectExternalIdFieldName.displayName(externalId);    	
		// Both the name and the display name are replaced by the RelatedObjectExternalIdFieldName
		// display form, so the plain field name is no longer used on this node.
		node.setName(fieldName);            		
		node.setDisplayName(fieldName);
		return node;
    }

    private static void encodeFieldname(RelatedObject object, CROM node) {
    	// The value attribute that getNextValueAttribute finds among the node's children is the
    	// one linked to the referring field name from RelatedObject.getFieldName.
    	CROM value = CROM.getNextValueAttribute(node.getChildren().iterator());    	
		value.getExtension().setLinkToPrimaryKey(object.getFieldName());
	}

    private RelatedObjectCromBuilder() {
    }

}

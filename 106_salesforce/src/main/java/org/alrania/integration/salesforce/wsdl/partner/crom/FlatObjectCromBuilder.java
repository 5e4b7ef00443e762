/*
 * Builds the element node for one SObject under a given root, tags it with the object's schema
 * type in the partner SObject namespace, and then adds one child node per schema field in the
 * order getFields returns them. The optional-loop and all-group flags are read only inside build,
 * so they must be set before it is called. customizeField runs once for each field node, right
 * after that node is added.
 */
package org.alrania.integration.salesforce.wsdl.partner.crom;

import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.integration.structure.crom.CROM;
import org.alrania.integration.structure.crom.CROM_ext;

/**
 * Builds the CROM definition for a simple, flat object, that is one without relationship fields.
 */
class FlatObjectCromBuilder {

    
    private final SObjectSchema so;
    private boolean optionalLoop;
    private boolean allGroup;

    public FlatObjectCromBuilder(SObjectSchema so) {
        this.so = so;
    }

    public final void setOptionalLoop(boolean optionalLoop) {
        this.optionalLoop = optionalLoop;
    }

    public void setAllGroup(boolean allGroup) {
        this.allGroup = allGroup;
    }

    public final CROM build(CROM root) {
        CROM node = AbstractCallStructureBuilder.createElementInSObjectNamespace(root, so.getName());
        CROM_ext ext = node.getExtension();
        ext.setSchemaType(so.getName());
        ext.setSchemaTypeNamespace("urn:sobject.partner.soap.sforce.com");
        if (optionalLoop) {
            CromUtils.makeOptionalLoop(node);
        }
        if (allGroup) {
            node.addType(CROM.CROM_t_AllGroup);
        }
        addFields(node);
        return node;
    }

    private void addFields(CROM parent) {
    	for(SObjectSchema.Field field : so.getFields()) {
    		addField(field, parent);
    	}
    }
    
    private void addField(SObjectSchema.Field field, CROM parent) {
    	CROM node = CromUtils.addField(field, parent);
    	customizeField(field, node);
    }
    
    /**
     * Hook that receives each field's schema entry and the node CromUtils.addField just created
     * for it; it does nothing here, and subclasses can override it to adjust that node.
     */
    protected void customizeField(SObjectSchema.Field field, CROM node) {
	}

}

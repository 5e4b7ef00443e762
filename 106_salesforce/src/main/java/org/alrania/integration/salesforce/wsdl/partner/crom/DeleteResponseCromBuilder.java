/*
 * Builds the delete response structure: the debugging and limit headers, a body with the delete
 * response element and its result list, and, in a standalone tree, the delete request structure
 * under the transaction node.
 */
package org.alrania.integration.salesforce.wsdl.partner.crom;

import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.integration.structure.crom.CROM;
import org.alrania.integration.structure.mapping.MappingTreeStructureException;

public final class DeleteResponseCromBuilder extends AbstractCallStructureBuilder {
    
    public DeleteResponseCromBuilder() {
        super(Mode.RESPONSE,
            new DebuggingInfoCromHeader(),
            new LimitInfoCromHeader());
    }

    @Override
    protected void populateBody(CROM body) throws MappingTreeStructureException {
        buildResponseNode(body);
        
        CROM insertPoint = getTransactionNode();
        // The transaction node is null when this builder was given a parent, so the nested request
        // is added only to standalone trees.
        if (insertPoint != null) {
            insertRequestStructure(insertPoint);
        }
    }
    
    private void buildResponseNode(CROM body) {
        CROM result = createElementInPartnerNamespace(body,
            SfdcMethod.DELETE.getResponseElementName());
        
        buildResultStructure(result, SfdcMethod.DELETE);
    }
    
    private void insertRequestStructure(CROM insertPoint) throws MappingTreeStructureException {
        DeleteRequestCromBuilder requestCromBuilder = new DeleteRequestCromBuilder();
        
        CROM requestRoot = createElementInAlraniaNamespace(insertPoint, "request");
        requestCromBuilder.setParent(requestRoot);
        
        // Called only to build the request tree under requestRoot; the returned CROM_Tree is
        // discarded.
        requestCromBuilder.getCromTree();
    }
}

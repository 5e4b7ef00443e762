/*
 * Builds the response-side CROM tree: a response element named after the method, filled with that
 * method's result structure. When the base class provides a transaction node, a nested "request"
 * element is added holding the paired request builder's tree, and this builder's type map is
 * replaced by the request builder's.
 */
package org.alrania.integration.salesforce.wsdl.partner.crom;

import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.integration.structure.crom.CROM;
import org.alrania.integration.structure.mapping.MappingTreeStructureException;

public final class UcuResponseCromBuilder
        extends AbstractCallStructureBuilder {

    private final SfdcMethod method;
    private final UcuRequestCromBuilder requestBuilder;

    public UcuResponseCromBuilder(SfdcMethod fromMethod, UcuRequestCromBuilder requestBuilder) {
        super(Mode.RESPONSE, new DebuggingInfoCromHeader(), new LimitInfoCromHeader());
        this.method = fromMethod;
        this.requestBuilder = requestBuilder;
    }

    @Override
    protected void populateBody(CROM body) throws MappingTreeStructureException {
        buildResponseNode(body);
        CROM transactions = getTransactionNode();
        // Without a transaction node the request structure is skipped and the type map is not
        // replaced.
        if (transactions != null)
            insertRequestStructure(transactions);
    }

    private void buildResponseNode(CROM body) {
        CROM responseNode = createElementInPartnerNamespace(body, method.getResponseElementName());
        buildResultStructure(responseNode, method);
    }

    private void insertRequestStructure(CROM transactionNode) throws MappingTreeStructureException {
        CROM requestNode = createElementInAlraniaNamespace(transactionNode, "request");
        requestBuilder.setParent(requestNode);

        // Called only for its effect, after setParent; the returned tree is not used, and the
        // request builder's type map is read only after this call.
        requestBuilder.getCromTree();
        setTypeMap(requestBuilder.getTypeMap());
    }
}

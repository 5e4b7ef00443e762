/*
 * Builds the request structure of the partner delete call: the listed SOAP headers, then a body
 * holding a delete element with a repeatable list of id strings.
 */
package org.alrania.integration.salesforce.wsdl.partner.crom;

import static org.alrania.integration.salesforce.wsdl.partner.crom.CromUtils.makeOptionalLoop;

import org.alrania.integration.structure.crom.CROM;

public final class DeleteRequestCromBuilder extends AbstractCallStructureBuilder {
    
    public DeleteRequestCromBuilder() {
        // The headers are inserted under the header container in the order listed here.
        super(Mode.REQUEST,
            new SessionCromHeader(),
            new CallOptionsCromHeader(),
            new PackageVersionCromHeader(),
            new UserTerritoryDeleteCromHeader(),
            new EmailCromHeader(),
            new AllowFieldTruncationCromHeader(),
            new DisableFeedTrackingCromHeader(),
            new StreamingEnabledCromHeader(),
            new AllOrNoneCromHeader(),
            new DebuggingCromHeader());
    }

    @Override
    protected void populateBody(CROM body) {
        CROM node = createElementInPartnerNamespace(body, "delete");
        node = createElementInPartnerNamespace(node, "ids");
        // ids is an optional loop, so the request allows zero or more id strings.
        makeOptionalLoop(node);
        createStringValueNode(node);
    }
}

/*
 * Declares the optional AssignmentRuleHeader SOAP header with two optional children: an
 * assignmentRuleId typed as a Salesforce ID, and a useDefaultRule boolean.
 */
package org.alrania.integration.salesforce.wsdl.partner.crom;

import static org.alrania.integration.salesforce.wsdl.partner.crom.CromHeaderValue.bool;
import static org.alrania.integration.salesforce.wsdl.partner.crom.CromHeaderValue.salesforceId;

final class AssignmentRuleCromHeader extends CromHeaderElement {
    
    public AssignmentRuleCromHeader() {
        super("AssignmentRuleHeader",
            salesforceId("assignmentRuleId").optional(),
            bool("useDefaultRule").optional());
    }
}

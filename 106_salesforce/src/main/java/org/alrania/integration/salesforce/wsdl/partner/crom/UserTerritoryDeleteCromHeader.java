/*
 * Declares the UserTerritoryDeleteHeader SOAP header, whose only value is an optional Salesforce
 * ID named transferToUserId.
 */
package org.alrania.integration.salesforce.wsdl.partner.crom;

final class UserTerritoryDeleteCromHeader
        extends CromHeaderElement {

    public UserTerritoryDeleteCromHeader() {
        super("UserTerritoryDeleteHeader",
                new CromHeaderValue[] {
                        CromHeaderValue.salesforceId("transferToUserId").optional()
                }
        );
    }
}

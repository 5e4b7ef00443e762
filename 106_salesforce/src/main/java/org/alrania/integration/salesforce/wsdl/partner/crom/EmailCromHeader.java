/*
 * Declares the optional EmailHeader SOAP header with three required booleans:
 * triggerAutoResponseEmail, triggerOtherEmail and triggerUserEmail.
 */
package org.alrania.integration.salesforce.wsdl.partner.crom;

import static org.alrania.integration.salesforce.wsdl.partner.crom.CromHeaderValue.bool;

final class EmailCromHeader extends CromHeaderElement {

    public EmailCromHeader() {
        super("EmailHeader",
            bool("triggerAutoResponseEmail"),
            bool("triggerOtherEmail"),
            bool("triggerUserEmail"));
    }
}

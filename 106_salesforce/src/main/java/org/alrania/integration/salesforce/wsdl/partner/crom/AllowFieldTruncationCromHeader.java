/*
 * Declares the optional AllowFieldTruncationHeader SOAP header, which carries a single
 * allowFieldTruncation boolean value.
 */
package org.alrania.integration.salesforce.wsdl.partner.crom;

import static org.alrania.integration.salesforce.wsdl.partner.crom.CromHeaderValue.bool;

final class AllowFieldTruncationCromHeader extends CromHeaderElement {

    public AllowFieldTruncationCromHeader() {
        super("AllowFieldTruncationHeader",
            bool("allowFieldTruncation"));
    }
}

/*
 * Declares the optional DebuggingHeader SOAP header, which holds one required debugLevel string
 * value.
 */
package org.alrania.integration.salesforce.wsdl.partner.crom;

import static org.alrania.integration.salesforce.wsdl.partner.crom.CromHeaderValue.string;

final class DebuggingCromHeader extends CromHeaderElement {
    
    public DebuggingCromHeader() {
        super("DebuggingHeader",
            string("debugLevel"));
    }
}

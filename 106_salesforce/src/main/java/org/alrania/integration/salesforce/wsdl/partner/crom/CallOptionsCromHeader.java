/*
 * Declares the optional CallOptions SOAP header, whose client and defaultNamespace string children
 * are both optional as well.
 */
package org.alrania.integration.salesforce.wsdl.partner.crom;

import static org.alrania.integration.salesforce.wsdl.partner.crom.CromHeaderValue.string;

final class CallOptionsCromHeader extends CromHeaderElement {
    
    public CallOptionsCromHeader() {
        super("CallOptions",
            string("client").optional(),
            string("defaultNamespace").optional());
    }
}

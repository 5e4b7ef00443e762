/*
 * Declares the optional AllOrNoneHeader SOAP header, which holds one required allOrNone boolean.
 */
package org.alrania.integration.salesforce.wsdl.partner.crom;

import static org.alrania.integration.salesforce.wsdl.partner.crom.CromHeaderValue.bool;

final class AllOrNoneCromHeader extends CromHeaderElement {
    
    public AllOrNoneCromHeader() {
        super("AllOrNoneHeader",
            bool("allOrNone"));
    }
}

/*
 * Declares the optional DebuggingInfo SOAP header with one required debugLog string, and exposes
 * its element name as a public constant.
 */
package org.alrania.integration.salesforce.wsdl.partner.crom;

import static org.alrania.integration.salesforce.wsdl.partner.crom.CromHeaderValue.string;

public final class DebuggingInfoCromHeader extends CromHeaderElement {
    
    public static final String NAME = "DebuggingInfo";

    public DebuggingInfoCromHeader() {
        super(NAME,
            string("debugLog"));
    }
}

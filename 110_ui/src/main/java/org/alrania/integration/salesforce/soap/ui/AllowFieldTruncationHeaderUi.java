/*
 * Edits the field-truncation flag of an AllowFieldTruncationHeader through one checkbox; the base
 * class holds that checkbox and calls createHeader to rebuild the header from it.
 */
package org.alrania.integration.salesforce.soap.ui;

import org.alrania.integration.salesforce.soap.header.AllowFieldTruncationHeader;
import org.alrania.integration.salesforce.wsdl.SoapHeader;

public final class AllowFieldTruncationHeaderUi extends BooleanSoapHeaderUi {
    public AllowFieldTruncationHeaderUi(AllowFieldTruncationHeader soapHeader) {
        super("Allow field truncation", soapHeader.allowFieldTruncation());
    }

    @Override
    protected SoapHeader createHeader(boolean selected) {
        return new AllowFieldTruncationHeader(selected);
    }
}

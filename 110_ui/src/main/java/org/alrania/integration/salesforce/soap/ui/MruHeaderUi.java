/*
 * Edits the update-MRU flag of an MruHeader as one checkbox captioned "Update MRU" and rebuilds
 * the header from its tick state.
 */
package org.alrania.integration.salesforce.soap.ui;

import org.alrania.integration.salesforce.soap.header.MruHeader;
import org.alrania.integration.salesforce.wsdl.SoapHeader;

public final class MruHeaderUi extends BooleanSoapHeaderUi {
    public MruHeaderUi(MruHeader soapHeader) {
        super("Update MRU", soapHeader.isUpdateMru());
    }

    @Override
    protected SoapHeader createHeader(boolean selected) {
        return new MruHeader(selected);
    }
}

/*
 * Shows the all-or-none flag of an AllOrNoneHeader as a labelled checkbox and turns the current
 * tick state back into a new header.
 */
package org.alrania.integration.salesforce.soap.ui;

import org.alrania.integration.salesforce.soap.header.AllOrNoneHeader;
import org.alrania.integration.salesforce.wsdl.SoapHeader;

public final class AllOrNoneHeaderUi extends BooleanSoapHeaderUi {
    public AllOrNoneHeaderUi(AllOrNoneHeader soapHeader) {
        super("All or none", soapHeader.isAllOrNone());
    }

    @Override
    protected SoapHeader createHeader(boolean selected) {
        return new AllOrNoneHeader(selected);
    }
}

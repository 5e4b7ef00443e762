/*
 * Edits the flag of a DisableFeedTrackingHeader with one checkbox, captioned with the header's own
 * name rather than a fixed string, and rebuilds the header from the tick state.
 */
package org.alrania.integration.salesforce.soap.ui;

import org.alrania.integration.salesforce.soap.header.DisableFeedTrackingHeader;
import org.alrania.integration.salesforce.wsdl.SoapHeader;

public final class DisableFeedTrackingHeaderUi extends BooleanSoapHeaderUi {
    public DisableFeedTrackingHeaderUi(DisableFeedTrackingHeader soapHeader) {
        super(soapHeader.getName(), soapHeader.isFeedTrackingDisabled());
    }

    @Override
    protected SoapHeader createHeader(boolean selected) {
        return new DisableFeedTrackingHeader(selected);
    }
}

/*
 * Declares the optional DisableFeedTrackingHeader SOAP header, which carries one required
 * disableFeedTracking boolean value.
 */
package org.alrania.integration.salesforce.wsdl.partner.crom;

import static org.alrania.integration.salesforce.wsdl.partner.crom.CromHeaderValue.bool;

final class DisableFeedTrackingCromHeader extends CromHeaderElement {

    public DisableFeedTrackingCromHeader() {
        super("DisableFeedTrackingHeader",
            bool("disableFeedTracking"));
    }
}

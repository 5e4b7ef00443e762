/*
 * Checks that a DisableFeedTrackingHeaderUi built from a header holding false returns an equal
 * header from getDefinedSoapHeader.
 */
package org.alrania.integration.salesforce.soap.ui;

import static org.junit.Assert.assertEquals;

import org.alrania.integration.salesforce.soap.header.DisableFeedTrackingHeader;
import org.junit.Test;

public class DisableFeedTrackingHeaderUiTest {

    @Test
    public void anUncheckedBoxDefinesAHeaderThatKeepsFeedTracking() {
        DisableFeedTrackingHeaderUi ui = new DisableFeedTrackingHeaderUi(new DisableFeedTrackingHeader(false));

        assertEquals(new DisableFeedTrackingHeader(false), ui.getDefinedSoapHeader());
    }
}

/*
 * Builds a tooltip for a web service call, adding the call's URL beneath the base entity entries.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice;

import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.uidelegate.entity.tooltip.IntegrationEntityToolTip;

public final class WebServiceCallToolTip extends IntegrationEntityToolTip {

    public WebServiceCallToolTip(WebServiceCall wsCall) {
        super(wsCall);
        addEntry("URL:", wsCall.getUrl());
    }
}

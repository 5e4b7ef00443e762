/*
 * Specialises the generic location panel part to HttpLocation and adds a method that places the
 * part in a two-column layout.
 */
package org.alrania.integration.client.ui.interchange.location.http;

import org.alrania.integration.client.ui.interchange.location.panel.DataLocationPanelPart;
import org.alrania.integration.data.location.HttpLocation;
import org.alrania.ui.layout.TwoColumnLayout;

interface HttpLocationPanelPart extends DataLocationPanelPart<HttpLocation> {

    void layout(TwoColumnLayout twoColumnLayout);
}

/*
 * Implements every part operation as a no-op, so a form can hold this part where it has no content
 * and treat it like the others.
 */
package org.alrania.integration.client.ui.interchange.location.http;

import org.alrania.integration.client.ui.interchange.location.DataLocationPanelLayout;
import org.alrania.integration.data.location.HttpLocation;
import org.alrania.ui.layout.TwoColumnLayout;

final class NullHttpLocationPanelPart implements HttpLocationPanelPart {

    @Override
	public void applyTo(HttpLocation location) {
    }

    @Override
	public void reset(HttpLocation location) {
    }

    @Override
	public void dispose() {
    }

    @Override
	public void layout(TwoColumnLayout layout) {
    }

    @Override
	public void addToLayout(DataLocationPanelLayout layout) {
    }
}

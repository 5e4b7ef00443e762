/*
 * Places the shared ignore-lines panel in an HTTP location form. The panel is registered as a
 * child input panel in the constructor, and applying, resetting and disposing are all passed on to
 * it.
 */
package org.alrania.integration.client.ui.interchange.location.http;

import org.alrania.integration.client.ui.interchange.location.DataLocationPanelLayout;
import org.alrania.integration.client.ui.interchange.location.panel.IgnoreLinesPanel;
import org.alrania.integration.data.location.HttpLocation;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.TwoColumnLayout;

class IgnoreLinesDefiner implements HttpLocationPanelPart {

    private final IgnoreLinesPanel panel = new IgnoreLinesPanel();

    public IgnoreLinesDefiner(InputPanel panel) {
        // The constructor argument hides the field, so this.panel is the ignore-lines panel being
        // registered with the form's input panel.
        panel.addInputPanel(this.panel);
    }

    @Override
    public void layout(TwoColumnLayout layout) {
        layout.addRow(panel.getUi());
    }

    @Override
    public void addToLayout(DataLocationPanelLayout layout) {
        layout.add(null, panel.getUi(), true);
    }

    @Override
    public void applyTo(HttpLocation location) {
        panel.apply(location);
    }

    @Override
    public void dispose() {
        panel.dispose();
    }

    @Override
    public void reset(HttpLocation location) {
        panel.reset(location);
    }
}

/*
 * Provides the form part that lets the user choose the target that receives an HTTP location's
 * response. The selector starts out null and is supplied later through setSelector, so until then
 * every method does nothing. Once set, the selector loads its state from the location given at
 * construction and registers its input with the parent panel. applyTo stores the chosen target's
 * ID, or null when nothing is chosen.
 */
package org.alrania.integration.client.ui.interchange.location.http;

import org.alrania.integration.client.ui.interchange.location.DataLocationPanelLayout;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.location.HttpLocation;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.TwoColumnLayout;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.widget.panel.InvisiblePanel;

final class HttpResponseTargetDefiner implements HttpLocationPanelPart {

    private final InputPanel parent;
    private final HttpLocation loc;

    /**
     * Stays null until setSelector runs, so each method checks it before delegating.
     */
    private ResponseTargetSelector selector;

    HttpResponseTargetDefiner(final InputPanel parent, final HttpLocation loc) {
        this.parent = parent;
        this.loc = loc;
    }

    @Override
    public void applyTo(HttpLocation location) {
        if (selector != null) {
            Target selectedTarget = selector.getSelectedTarget();
            // Choosing no target (the none entry) clears the stored response target by writing a
            // null ID.
            location.setTargetForResponse(selectedTarget == null ? null : selectedTarget.getID());
        }
    }

    @Override
    public void dispose() {
        if (selector != null) {
            selector.dispose();
        }
    }

    @Override
    public void layout(TwoColumnLayout layout) {
        if (selector != null) {
            selector.layout(Strings.get("Http.ResponseTarget.Label"), layout);
        }
    }

    @Override
    public void addToLayout(DataLocationPanelLayout layout) {
        if (selector != null) {
            // The selector is laid out in its own two-column panel, with the label column filling
            // horizontally and the input anchored bottom-left, and then added to the location
            // layout as one invisible wrapper.
            TwoColumnPanel panel = new TwoColumnPanel();
            panel.withLeftFill(TwoColumnPanel.HORIZONTAL);
            panel.withRightAnchor(TwoColumnPanel.SOUTHWEST);
            layout(panel);

            layout.add(null, InvisiblePanel.of(panel), true);
        }
    }

    public void setSelector(ResponseTargetSelector selector) {
        this.selector = selector;

        // Resetting before registering means the selector already shows the location's current
        // response target when its field joins the parent panel.
        reset(loc);
        selector.register(parent);
    }

    @Override
    public void reset(HttpLocation location) {
        if (selector != null) {
            selector.reset(location);
        }
    }
}

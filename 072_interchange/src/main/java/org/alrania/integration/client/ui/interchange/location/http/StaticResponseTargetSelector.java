package org.alrania.integration.client.ui.interchange.location.http;

import javax.swing.JLabel;

import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.location.HttpLocation;
import org.alrania.integration.uidelegate.entity.renderer.RendererUtils;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.BoxBuilder;
import org.alrania.ui.layout.TwoColumnLayout;

/**
 * Shows the response target as a read-only label rather than an editable control. reset looks up
 * the location's target by ID and renders it, or shows "[None]" when the lookup finds nothing.
 * Since it adds no input field, register and dispose do nothing.
 */
public final class StaticResponseTargetSelector implements ResponseTargetSelector {

    private final IntegrationEntityLookup targetLookup;
    private final JLabel label;

    /**
     * Holds the last lookup result; it is null before the first reset and whenever the stored ID
     * matches no Target.
     */
    private Target target;

    public StaticResponseTargetSelector(IntegrationEntityLookup targetLookup) {
        this.targetLookup = targetLookup;
        label = new JLabel();
    }

    @Override
    public Target getSelectedTarget() {
        return target;
    }

    @Override
    public void layout(String caption, TwoColumnLayout layout) {
        // The caption and the label are placed five units apart in one horizontal row.
        layout.addRow(BoxBuilder.horizontal().addAllWithSpace(5, caption, label).container());
    }

    @Override
    public void reset(HttpLocation location) {
        target = targetLookup.getEntity(location.getTargetIdForResponse(), Target.class);
        if (target != null) {
            RendererUtils.decorateRenderer(label, target, false);
        } else {
            // The icon is cleared as well, so one left by an earlier target does not stay next to
            // "[None]".
            label.setIcon(null);
            label.setText("[None]");
        }
    }

    @Override
    public void register(InputPanel panel) {
    }

    @Override
    public void dispose() {
    }
}

/*
 * Lets the user pick the response target from a tree of Target entities that includes a none
 * entry. The widget starts with a file-based location filter. Each reset swaps in a
 * ResponseTargetFilter for the given location and selects that location's stored target. register
 * adds the widget to a panel as an input field.
 */
package org.alrania.integration.client.ui.interchange.location.http;

import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.entity.wizard.TreeWidget;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.functors.FileBasedLocationFilter;
import org.alrania.integration.data.location.HttpLocation;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.TwoColumnLayout;

public final class ResponseTargetComboBoxSelector implements ResponseTargetSelector {

    private final TreeWidget<Target> selector;

    public ResponseTargetComboBoxSelector(EntityExplorerSupport support) {
        selector = new TreeWidget<Target>(support, EntityType.Target, Target.class, new FileBasedLocationFilter());
        // The none entry lets the user clear the response target, which getSelectedTarget then
        // reports as null.
        selector.setIncludeNoneItem(true);
    }

    @Override
    public Target getSelectedTarget() {
        return selector.getSelectedEntity();
    }

    @Override
    public void layout(String label, TwoColumnLayout layout) {
        selector.setSelectorLabel(label);
        selector.layoutWithLabelInTwoColumns(layout);
    }

    @Override
    public void reset(HttpLocation location) {
        // The filter is rebuilt on every reset because it depends on the location, which is
        // excluded from its own choices.
        selector.setFilter(new ResponseTargetFilter(location));
        selector.setSelectedEntity(location.getTargetIdForResponse());
    }

    @Override
    public void register(InputPanel panel) {
        panel.addInputField(selector.asInputField("Response Target"));
    }

    @Override
    public void dispose() {
        selector.dispose();
    }
}

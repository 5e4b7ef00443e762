/*
 * Turns the selected plugin table rows into pipeline positions and hands them to the controller as
 * one selection. The action is kept off for global items.
 */
package org.alrania.integration.client.plugin.ui.pipeline.selector;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.integration.client.plugin.ui.pipeline.PluginTableItem;
import org.alrania.integration.client.plugin.ui.resources.PluginUiResources;
import org.alrania.integration.plugin.pipeline.PipelinePosition;
import org.alrania.ui.selection.AbstractSingleTypeSelectionAction;

final class AssignAction extends AbstractSingleTypeSelectionAction<PluginTableItem> {

    private final PluginPositionSelectorController controller;

    public AssignAction(PluginPositionSelectorController controller) {
        super(PluginTableItem.class, PluginUiResources.getString("AppliedPluginsViewer.Assign.Name"),
                ApplicationResources.ICONS.getIcon("ArrowUp.16"));

        this.controller = controller;

        putValue(SHORT_DESCRIPTION, PluginUiResources.getString("AppliedPluginsViewer.Assign.ToolTip"));
    }

    @Override
    protected boolean isEnabledFor(PluginTableItem item) {
        // Returns false for a global item, so that item does not enable the action.
        return !item.isGlobal();
    }

    protected void run(List<PluginTableItem> items) {
        // Positions keep the order of the selected items and reach the controller in a single
        // call.
        List<PipelinePosition> positions = Lists.newArrayList();
        for (PluginTableItem item : items) {
            positions.add(item.getPipelinePosition());
        }
        controller.selectedPositions(positions);
    }
}

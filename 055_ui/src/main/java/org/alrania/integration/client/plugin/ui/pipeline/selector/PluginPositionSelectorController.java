/*
 * Requests the selector view sends on: refreshing the plugin list, and submitting the chosen
 * positions.
 */
package org.alrania.integration.client.plugin.ui.pipeline.selector;

import java.util.List;

import org.alrania.integration.plugin.pipeline.PipelinePosition;

public interface PluginPositionSelectorController {

    void refreshListOfPlugins();

    void selectedPositions(List<PipelinePosition> positions);

}

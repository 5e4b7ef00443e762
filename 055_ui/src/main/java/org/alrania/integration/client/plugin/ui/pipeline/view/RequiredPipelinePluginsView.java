/*
 * Window section content that lists the pipeline plugins a project requires; it can be refreshed
 * and given new project plugin information. CONTENT_ID is the interface's fully qualified class
 * name, and RequiredPipelinePluginsViewFactory returns it as its content id.
 */
package org.alrania.integration.client.plugin.ui.pipeline.view;

import org.alrania.application.ui.window.WindowSectionContent;
import org.alrania.integration.client.plugin.pipeline.ProjectPluginInfo;

public interface RequiredPipelinePluginsView
extends WindowSectionContent {

    public static String CONTENT_ID = RequiredPipelinePluginsView.class.getName();

    void refresh();

    void setProjectPlugins(ProjectPluginInfo projectPlugins);
}

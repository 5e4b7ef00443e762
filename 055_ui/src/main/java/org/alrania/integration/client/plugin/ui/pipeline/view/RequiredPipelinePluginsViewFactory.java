/*
 * Creates a new RequiredPipelinePluginsViewImpl for each window section, all sharing one plugin
 * info provider. setProjectPlugins only stores the value for views created afterwards; this class
 * keeps no reference to views it has already created.
 */
package org.alrania.integration.client.plugin.ui.pipeline.view;

import org.alrania.application.ui.window.WindowSection;
import org.alrania.application.ui.window.WindowSectionContentProvider;
import org.alrania.integration.client.plugin.pipeline.ProjectPluginInfo;
import org.alrania.integration.client.plugin.serverapi.PipelinePluginInfoProvider;

public final class RequiredPipelinePluginsViewFactory
implements WindowSectionContentProvider {

    private final PipelinePluginInfoProvider infoProvider;

    /**
     * Stays null until setProjectPlugins is called; views created before then receive null.
     */
    private ProjectPluginInfo projectPlugins;

    public RequiredPipelinePluginsViewFactory(final PipelinePluginInfoProvider infoProvider) {

        this.infoProvider = infoProvider;
    }

    @Override
    public RequiredPipelinePluginsView getContent(final WindowSection section) {

        final RequiredPipelinePluginsView view =
                new RequiredPipelinePluginsViewImpl(section, infoProvider);

        // Each new view is given whatever project plugins are stored at the moment it is created.
        view.setProjectPlugins(projectPlugins);

        return view;
    }

    public String getContentId() {

        return RequiredPipelinePluginsView.CONTENT_ID;
    }

    public void setProjectPlugins(final ProjectPluginInfo projectPlugins) {

        this.projectPlugins = projectPlugins;
    }
}

/*
 * Pushes the model's edited plugin list for its entity to the project plugin info on a background
 * worker. applyCurrentSettings does nothing unless the model is dirty. Otherwise it marks the
 * model busy and starts an Applier, whose success callback clears the dirty flag.
 */
package org.alrania.integration.client.plugin.ui.pipeline.applied;

import org.alrania.application.ui.job.KongaSwingWorker;
import org.alrania.integration.client.plugin.pipeline.ProjectPluginInfo;

public class AppliedPipelinePluginsController {

    private final AppliedPipelinePluginsModel model;
    private final ProjectPluginInfo projectPlugins;

    public AppliedPipelinePluginsController(AppliedPipelinePluginsModel model, ProjectPluginInfo pipelinePlugins) {
        this.model = model;
        this.projectPlugins = pipelinePlugins;
    }

    public void applyCurrentSettings() {
        if (!model.isDirty()) {
            return;
        }

        // Busy is set before the worker is started, so actions bound to the model, such as Apply,
        // turn off before the background work begins.
        model.setBusy(true);
        new Applier().execute();
    }


    private class Applier extends KongaSwingWorker<Void, Void> {

        public Applier() {
            setErrorMessage("Failed to apply the plugin settings.");
        }

        @Override
        protected Void doInBackground() throws Exception {
            // The lookup function reads the model's live map under its lock, so it returns each
            // plugin's cache as it stands while this runs.
            projectPlugins.applyNewPluginSettings(model.getEntity(),
                    model.getPlugins(), model.getCacheLookup());

            return null;
        }

        protected void finished() {
            model.setBusy(false);
        }

        @Override
        protected void onSuccess(Void result) {
            model.setDirty(false);
        }
    }
}

/*
 * Opens the dialog of pipeline plugins applied to one selected entity. The action is available
 * only for entities that the latest PipelinePluginSpecification supports. Running it defers to the
 * event thread and saves the entity if it is dirty. Only when that save returns true does it open
 * AppliedPipelinePluginsDialog with the managed project's pipeline plugins and the cached server
 * manifests.
 */
package org.alrania.integration.client.ui.interchange.core.action;

import java.awt.EventQueue;

import org.alrania.application.Application;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.action.AbstractSingleActiveObjectAction;
import org.alrania.integration.client.plugin.pipeline.PipelinePluginSpecification;
import org.alrania.integration.client.plugin.pipeline.cache.PipelinePluginManifestServerCache;
import org.alrania.integration.client.plugin.ui.pipeline.AppliedPipelinePluginsDialog;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.ProjectUtils;
import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.client.ui.entity.UiCompanion;
import org.alrania.integration.data.entity.IntegrationEntity;

public final class AssignPipelinePluginAction extends AbstractSingleActiveObjectAction<IntegrationEntity> {

    public static final String ID = "action.ic.AssignPlugin";

    private final ApplicationWindow appWin;

    private final ServerManager serverManager;

    public AssignPipelinePluginAction(ApplicationWindow appWin, ServerManager serverManager) {
        super(appWin.getActiveObjectService(), ID, InterchangeActionDictionary.DICTIONARY, IntegrationEntity.class);

        this.appWin = appWin;
        this.serverManager = serverManager;

        // Starts enabled; per-object availability then comes from isEnabledFor.
        setEnabled(true);
    }

    @Override
    protected boolean isEnabledFor(IntegrationEntity activeObject) {
        return isSupportedEntity(activeObject);
    }

    private boolean isSupportedEntity(IntegrationEntity entity) {
        // The specification is fetched on every check, so availability follows whatever getLatest
        // returns at that moment.
        PipelinePluginSpecification spec = PipelinePluginSpecification.getLatest();
        return spec.isEntitySupported(entity);
    }

    @Override
    protected void runOnObject(final IntegrationEntity object) {
        // The dialog work is posted to the event dispatch thread, because it saves and opens Swing
        // UI.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                saveAndOpenPipelineUi(object);
            }
        });
    }

    private void saveAndOpenPipelineUi(final IntegrationEntity entity) {
        // A false result from saveIfDirty leaves the dialog unopened, so the dialog never starts
        // from unsaved edits.
        if (UiCompanion.of(entity).saveIfDirty()) {
            openPluginDialog(entity);
        }
    }

    private void openPluginDialog(final IntegrationEntity entity) {
        // The project is looked up from the entity itself, not from a current-project service.
        final ManagedProject project = ProjectUtils.getManagedProject(entity);
        // The dialog is owned by the application window's frame.
        new AppliedPipelinePluginsDialog(entity, serverManager, project.getPipelinePlugins(),
                Application.getCacheService().getCache(PipelinePluginManifestServerCache.class))
                .open(appWin.getFrame());
    }
}

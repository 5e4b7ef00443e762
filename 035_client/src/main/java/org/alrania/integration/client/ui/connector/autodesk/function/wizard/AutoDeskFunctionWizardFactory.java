/*
 * Builds the wizard for an AutoDesk function entity. The wizard is created, given a completion
 * listener and a displayer, and then given a page chain that drives connector object selection.
 * Every call first starts a background eviction of stale entries from the shared connector object
 * cache. The same cache and call-info provider are passed to every wizard this factory builds, so
 * object lists loaded by one wizard can be reused by later ones.
 */
package org.alrania.integration.client.ui.connector.autodesk.function.wizard;

import java.util.Collections;

import org.alrania.application.ui.wizard.Wizard;
import org.alrania.integration.client.connector.serverapi.ConnectorCallInfoProvider;
import org.alrania.integration.client.ui.connector.ConnectorObjectCache;
import org.alrania.integration.client.ui.connector.wizard.ObjectSelectionController;
import org.alrania.integration.client.ui.connector.wizard.ObjectSelectionModel;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.entity.wizard.EntityWizardContext;
import org.alrania.integration.client.ui.entity.wizard.EntityWizardFactory;
import org.alrania.integration.client.ui.interchange.entity.EntityWizardCompleter;
import org.alrania.integration.data.connector.AutoDeskFunction;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;

public final class AutoDeskFunctionWizardFactory extends EntityWizardFactory {

    private final ConnectorCallInfoProvider infoProvider;

    private final ConnectorObjectCache objectCache;
    private final EntityExplorerSupport projectExplorer;

    public AutoDeskFunctionWizardFactory(
            ConnectorCallInfoProvider infoProvider,
            ConnectorObjectCache objectCache,
            EntityExplorerSupport projectExplorer
    ) {
        this.infoProvider = infoProvider;
        this.objectCache = objectCache;
        this.projectExplorer = projectExplorer;
    }

    @Override
    public Wizard<?> createWizard(EntityWizardContext context, IntegrationEntity entity, Folder parentFolder) {
        // Eviction runs on its own thread, so opening the wizard does not wait for it.
        cleanUpCache();

        // The cast assumes the factory is only ever asked for AutoDesk function entities; any
        // other entity causes a ClassCastException.
        AutoDeskFunction function = (AutoDeskFunction) entity;
        AutoDeskFunctionWizard wizard = new AutoDeskFunctionWizard(
                function,
                parentFolder,
                infoProvider,
                context.getProjectExplorer(),
                context.getFileStore()
        );
        // The EntityWizardCompleter is built from the context's project, persistor and the parent
        // folder, so the entity ends up in the right project and folder when the wizard completes.
        wizard.addWizardListener(
                new EntityWizardCompleter(
                        wizard,
                        context.getProject(),
                        context.getProjectPersistor(),
                        parentFolder
                )
        );

        EntityType entityType = function.getEntityType();
        createWizardDisplayer(wizard, context, entityType);
        installPageChain(wizard, function, parentFolder);
        return wizard;
    }

    private void cleanUpCache() {
        // Evict stale cache entries in a low-priority background thread
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                objectCache.evictOldEntries();
            }
        });
        // Priority 3 is below Thread.NORM_PRIORITY (5), so the eviction yields to normal-priority
        // work such as the UI.
        thread.setPriority(3);
        thread.start();
    }

    private void installPageChain(AutoDeskFunctionWizard wizard, AutoDeskFunction function, Folder parent) {
        ObjectSelectionModel objectSelectionModel = new ObjectSelectionModel();
        // The selection path starts as a one-element set holding the function's type, so the
        // object selection begins at that type.
        objectSelectionModel.setSelectionPath(Collections.singleton(function.getFunctionType()));

        ObjectSelectionController objectSelectionController = new ObjectSelectionController(
                objectSelectionModel,
                infoProvider
        );
        objectSelectionController.setCache(objectCache);
        // This message is shown while the controller fetches the workspace list. Cached results
        // come from the shared objectCache set just above.
        objectSelectionController.setWaitMessage("Downloading a list of PLM 360 workspaces");
        // The page chain receives the factory's own projectExplorer, while the wizard itself uses
        // the explorer from the context.
        wizard.setPageChain(
                new AutoDeskFunctionWizardPageChain(wizard, objectSelectionModel, objectSelectionController, projectExplorer)
        );
    }

    @Override
    protected String[] getSections() {
        return AutoDeskFunctionWizardSections.all();
    }
}

/*
 * Builds MSGP function wizards. Each call casts the entity and creates the wizard with the
 * context's explorer and file store. It then attaches a completer listener, creates the displayer,
 * and installs a page chain backed by a fresh object selection model. Each call also starts a
 * background eviction of old entries from the connector object cache. That cache is shared with
 * the object selection controller of every chain this factory builds. The info provider and cache
 * are held once per factory and reused for every wizard.
 */
package org.alrania.integration.client.ui.connector.msgp.function.wizard;

import java.util.Collections;

import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardListener;
import org.alrania.integration.client.connector.serverapi.ConnectorCallInfoProvider;
import org.alrania.integration.client.ui.connector.ConnectorObjectCache;
import org.alrania.integration.client.ui.connector.wizard.ObjectSelectionController;
import org.alrania.integration.client.ui.connector.wizard.ObjectSelectionModel;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.entity.wizard.EntityWizardContext;
import org.alrania.integration.client.ui.entity.wizard.EntityWizardFactory;
import org.alrania.integration.client.ui.interchange.entity.EntityWizardCompleter;
import org.alrania.integration.data.connector.MSGPFunction;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;

public final class MSGPFunctionWizardFactory extends EntityWizardFactory {

    private final ConnectorCallInfoProvider infoProvider;
    private final ConnectorObjectCache objectCache;
    private final EntityExplorerSupport projectExplorer;

    public MSGPFunctionWizardFactory(ConnectorCallInfoProvider infoProvider,
                                      ConnectorObjectCache objectCache, EntityExplorerSupport projectExplorer) {
        this.infoProvider = infoProvider;
        this.objectCache = objectCache;
        this.projectExplorer = projectExplorer;
    }

    @Override
    public Wizard<?> createWizard(EntityWizardContext context, IntegrationEntity entity,
                                  Folder parentFolder) {
        // Eviction runs on its own thread, and wizard creation continues without waiting for it.
        cleanUpCache();
        // The entity must be an MSGPFunction; any other type makes this cast throw
        // ClassCastException.
        MSGPFunction sProcess = (MSGPFunction)entity;
        MSGPFunctionWizard wizard = new MSGPFunctionWizard(sProcess, parentFolder,
                infoProvider, context.getProjectExplorer(), context.getFileStore());
        wizard.addWizardListener((WizardListener) new EntityWizardCompleter(wizard, context.getProject(),
                context.getProjectPersistor(), parentFolder));
        createWizardDisplayer(wizard, context, sProcess.getEntityType());
        // Chain navigation later calls wizard.getDisplayer() to switch sections, so the displayer
        // created above must already exist.
        installPageChain(wizard, sProcess, parentFolder);
        return wizard;
    }

    private void cleanUpCache() {
        // Evict old cache entries in a low-priority background thread.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                objectCache.evictOldEntries();
            }
        });
        // Priority 3 is below Thread.NORM_PRIORITY (5), so the scheduler favours normal-priority
        // threads, such as the UI, over eviction.
        thread.setPriority(3);
        thread.start();
    }

    private void installPageChain(MSGPFunctionWizard wizard, MSGPFunction sProcess, Folder folder) {
        ObjectSelectionModel objectSelectionModel = new ObjectSelectionModel();
        // The selection path is a one-element set holding only this function's type.
        objectSelectionModel.setSelectionPath(Collections.singleton(sProcess.getFunctionType()));
        ObjectSelectionController objectController = new ObjectSelectionController(objectSelectionModel, infoProvider);
        // Every controller made here reads from the same factory-wide cache, and that cache is
        // what cleanUpCache trims.
        objectController.setCache(objectCache);
        objectController.setWaitMessage("Downloading list of GP objects");
        wizard.setPageChain(new MSGPFunctionWizardPageChain(wizard, objectSelectionModel,
                objectController, projectExplorer));
    }

    @Override
    protected String[] getSections() {
        return MSGPFunctionWizardSections.all();
    }

}

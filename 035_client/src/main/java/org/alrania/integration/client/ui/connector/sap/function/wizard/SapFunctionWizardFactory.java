/*
 * Builds a SAP function wizard for an entity. It starts cache eviction in the background,
 * constructs the wizard and attaches a completer listener. It then creates the wizard's displayer
 * under the SapFunction entity type and installs a page chain that shares the factory's info
 * provider and object cache. The sections reported to the displayer are the four steps named in
 * WizardSections.
 */
package org.alrania.integration.client.ui.connector.sap.function.wizard;

import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardListener;
import org.alrania.integration.client.connector.serverapi.ConnectorCallInfoProvider;
import org.alrania.integration.client.ui.connector.ConnectorObjectCache;
import org.alrania.integration.client.ui.entity.wizard.EntityWizardContext;
import org.alrania.integration.client.ui.entity.wizard.EntityWizardFactory;
import org.alrania.integration.client.ui.interchange.entity.EntityWizardCompleter;
import org.alrania.integration.data.connector.SapFunction;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;

public final class SapFunctionWizardFactory extends EntityWizardFactory {

    private final ConnectorCallInfoProvider infoProvider;
    private final ConnectorObjectCache objectCache;

    public SapFunctionWizardFactory(ConnectorCallInfoProvider infoProvider, ConnectorObjectCache objectCache) {
        this.infoProvider = infoProvider;
        this.objectCache = objectCache;
    }

    @Override
    public Wizard<?> createWizard(EntityWizardContext context, IntegrationEntity entity0, Folder parentFolder) {

        // Eviction runs on its own thread and is not awaited, so the wizard is built while old
        // cache entries may still be in the middle of being removed.
        cleanUpCache();

        // Callers must pass a SapFunction; any other entity type fails here with
        // ClassCastException.
        SapFunction entity = (SapFunction) entity0;

        SapFunctionWizard wizard = new SapFunctionWizard(entity, parentFolder,
            infoProvider, context.getProjectExplorer(), context.getFileStore());

        wizard.addWizardListener((WizardListener) new EntityWizardCompleter(wizard, context.getProject(),
            context.getProjectPersistor(), parentFolder));

        createWizardDisplayer(wizard, context, EntityType.SapFunction);
        installPageChain(wizard, entity, parentFolder);
        return wizard;
    }

    private void cleanUpCache() {

        Thread cleanUpThread = new Thread(new Runnable() {
            @Override
            public void run() {
                objectCache.evictOldEntries();
            }
        });
        // Priority 3 is below Thread.NORM_PRIORITY (5), so the cleanup gives way to
        // normal-priority threads on schedulers that honour priorities.
        cleanUpThread.setPriority(3);
        cleanUpThread.start();
    }

    private void installPageChain(SapFunctionWizard wizard, SapFunction entity, Folder parentFolder) {
        wizard.setPageChain(new SapFunctionWizardPageChain(wizard, infoProvider, objectCache));
    }

    @Override
    protected String[] getSections() {
        return WizardSections.all();
    }
}

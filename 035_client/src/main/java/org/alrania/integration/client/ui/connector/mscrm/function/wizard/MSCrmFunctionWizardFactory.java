/*
 * Builds a ready-to-run wizard for a new MS CRM function. Each call starts a background eviction
 * of stale object-cache entries, creates the wizard, registers a completer listener and a
 * displayer, then installs a page chain. The chain is backed by a fresh object-selection model and
 * a controller that reads from the shared basic-details cache. The info provider, cache and
 * explorer passed to the constructor are shared by every wizard this factory creates.
 */
package org.alrania.integration.client.ui.connector.mscrm.function.wizard;

import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardListener;
import org.alrania.integration.client.ui.connector.mscrm.MSCrmObjectCache;
import org.alrania.integration.client.ui.connector.wizard.ObjectSelectionController;
import org.alrania.integration.client.ui.connector.wizard.ObjectSelectionModel;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.entity.wizard.EntityWizardContext;
import org.alrania.integration.client.ui.entity.wizard.EntityWizardFactory;
import org.alrania.integration.client.ui.interchange.entity.EntityWizardCompleter;
import org.alrania.integration.data.connector.MSCrmFunction;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;

public final class MSCrmFunctionWizardFactory extends EntityWizardFactory {

    private final MSCrmFunctionWizardInfoProvider infoProvider;
    private final MSCrmObjectCache objectCache;
    private final EntityExplorerSupport projectExplorer;

    public MSCrmFunctionWizardFactory(MSCrmFunctionWizardInfoProvider infoProvider,
                                      MSCrmObjectCache objectCache,
                                      EntityExplorerSupport projectExplorer) {

        this.infoProvider = infoProvider;
        this.objectCache = objectCache;
        this.projectExplorer = projectExplorer;
    }

    @Override
    public Wizard<?> createWizard(EntityWizardContext context,
                                  IntegrationEntity entity, Folder parent) {

        // Eviction runs on its own thread at the same time as the rest of this method, so the
        // wizard does not wait for the cache to be trimmed.
        cleanUpCache();

        // The entity must be an MSCrmFunction; any other IntegrationEntity fails here with a
        // ClassCastException.
        MSCrmFunction function = (MSCrmFunction) entity;
        MSCrmFunctionWizard wizard = new MSCrmFunctionWizard(function, parent,
                infoProvider, context.getProjectExplorer(), context.getFileStore());

        wizard.addWizardListener((WizardListener) new EntityWizardCompleter(wizard, context.getProject(),
                context.getProjectPersistor(), parent));
        // The displayer is created before the page chain is installed, because the chain's
        // navigation calls wizard.getDisplayer() to switch sections.
        createWizardDisplayer(wizard, context, function.getEntityType());
        installPageChain(wizard, function, parent);

        return wizard;
    }

    private void cleanUpCache() {
        // Evict old cache entries on a low-priority background thread
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                objectCache.evictOldEntries();
            }
        });

        // NORM_PRIORITY is 5, so the eviction thread runs at priority 3, below the default for UI
        // work.
        thread.setPriority(Thread.NORM_PRIORITY - 2);
        thread.start();
    }

    private void installPageChain(MSCrmFunctionWizard wizard, MSCrmFunction function,
                                  Folder parent) {

        // Each wizard gets its own model, so selections are never shared between open wizards,
        // while the controller reads from the cache shared across all of them.
        ObjectSelectionModel model = ObjectSelectionModelFactory.newModel();
        ObjectSelectionController controller = new ObjectSelectionController(model, infoProvider);
        controller.setCache(objectCache.getBasicDetailsCache());
        controller.setWaitMessage("Downloading list of objects");

        // The same lookup factory, and through it the same cache, serves both the page chain and
        // the info provider's schema lookups.
        wizard.setPageChain(new MSCrmFunctionWizardPageChain(wizard, model, controller,
                infoProvider.getObjectLookupFactory(), projectExplorer));
    }

    @Override
    protected String[] getSections() {
        return MSCrmFunctionWizardSections.all();
    }
}

/*
 * Builds and wires up the wizard that edits a NetSuite function. createWizard starts a background
 * cache eviction, remembers the function, constructs the wizard and attaches a completer listener.
 * It then creates the displayer and finally installs a page chain. That chain's object selection
 * model lists standard and custom NetSuite objects and is preselected with the function's type.
 * getSections later reads the remembered function to decide whether only the endpoint section is
 * shown, so it depends on createWizard having run first.
 */
package org.alrania.integration.client.ui.connector.netsuite.function.wizard;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import org.alrania.application.ui.wizard.Wizard;
import org.alrania.application.ui.wizard.WizardListener;
import org.alrania.integration.client.connector.serverapi.ConnectorCallInfoProvider;
import org.alrania.integration.client.ui.connector.netsuite.NetSuiteObjectCache;
import org.alrania.integration.client.ui.connector.netsuite.lookup.NetSuiteCustomFieldsDesignLookup;
import org.alrania.integration.client.ui.connector.netsuite.lookup.NetSuiteDefinitionDesignLookup;
import org.alrania.integration.client.ui.connector.wizard.ObjectSelectionController;
import org.alrania.integration.client.ui.connector.wizard.ObjectSelectionModel;
import org.alrania.integration.client.ui.connector.wizard.ObjectTypeFilter;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.entity.wizard.EntityWizardContext;
import org.alrania.integration.client.ui.interchange.entity.EntityWizardCompleter;
import org.alrania.integration.data.connector.NetSuiteFunction;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteConnectorObjectCategory;

public final class NetSuiteFunctionWizardFactory extends NetSuiteEntityWizardFactory {

    private final ConnectorCallInfoProvider infoProvider;
    private final NetSuiteObjectCache objectCache;
    private final EntityExplorerSupport projectExplorer;

    /**
     * Set by each createWizard call and read by getSections. A later createWizard call on the same
     * factory replaces it.
     */
    private NetSuiteFunction myFunction;

    public NetSuiteFunctionWizardFactory(
            ConnectorCallInfoProvider infoProvider,
            NetSuiteObjectCache objectCache,
            EntityExplorerSupport projectExplorer,
            NetSuiteDefinitionDesignLookup defLookup,
            NetSuiteCustomFieldsDesignLookup cfLookup) {

        super(defLookup, cfLookup);
        this.infoProvider = infoProvider;
        this.objectCache = objectCache;
        this.projectExplorer = projectExplorer;
    }

    @Override
    public Wizard<?> createWizard(
            EntityWizardContext wizardContext,
            IntegrationEntity initialEntity,
            Folder parentFolder) {

        // Eviction runs on its own thread, so building the wizard does not wait for it.
        cleanUpCache();

        // Both casts require initialEntity to be a NetSuiteFunction; any other entity class fails
        // here with a ClassCastException.
        NetSuiteFunction function = (NetSuiteFunction) initialEntity;
        myFunction = (NetSuiteFunction) initialEntity;

        NetSuiteFunctionWizard wizard =
            new NetSuiteFunctionWizard(
                    function,
                    parentFolder,
                    infoProvider,
                    wizardContext.getProjectExplorer(),
                    wizardContext.getFileStore());

        wizard.addWizardListener((WizardListener) new EntityWizardCompleter(
                wizard,
                wizardContext.getProject(),
                wizardContext.getProjectPersistor(),
                parentFolder));

        createWizardDisplayer(wizard, wizardContext, function.getEntityType());
        // This call gives the wizard the NetSuiteFunctionWizardPageChain that its getPageChain
        // cast and schema request rely on.
        installPageChain(wizard, function, parentFolder);
        return wizard;
    }

    private void cleanUpCache() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                objectCache.evictOldEntries();
            }
        });
        // NORM_PRIORITY - 2 is 3 on Java's 1 to 10 thread priority scale, which ranks the eviction
        // below normal-priority threads.
        t.setPriority(Thread.NORM_PRIORITY - 2);
        t.start();
    }

    private void installPageChain(
            NetSuiteFunctionWizard wizard,
            NetSuiteFunction function,
            Folder parentFolder) {

        ObjectSelectionModel model =
            ObjectSelectionModelFactory.createObjectSelectionModel(getObjectTypeFilters());

        // The selection path holds a single element, the function's FunctionType; for example,
        // DELETE for a delete function.
        model.setSelectionPath(Collections.singleton(function.getFunctionType()));

        ObjectSelectionController controller = new ObjectSelectionController(model, infoProvider);
        // The controller uses the factory's object list cache, the same cache whose old entries
        // cleanUpCache evicts.
        controller.setCache(objectCache.getObjectListCache());
        controller.setWaitMessage("Downloading a list of NetSuite Objects");

        wizard.setPageChain(new NetSuiteFunctionWizardPageChain(
                wizard,
                model, controller,
                projectExplorer,
                this.getNetSuiteDefinitionDesignLookup(),
                this.getNetSuiteCustomFieldsDesignLookup()));
    }

    /**
     * Standard objects come first and custom objects second, and this order is what the model
     * factory receives.
     */
    private static List<ObjectTypeFilter> getObjectTypeFilters() {
        List<ObjectTypeFilter> filters = Lists.newArrayList();
        filters.add(NetSuiteObjectTypeFilter.of(NetSuiteConnectorObjectCategory.StandardObject));
        filters.add(NetSuiteObjectTypeFilter.of(NetSuiteConnectorObjectCategory.CustomObject));
        return filters;
    }

    @Override
    protected String[] getSections() {
        // Delete functions get only the endpoint section, and every other function type gets all
        // sections.
        if (myFunction.getFunctionType() == NetSuiteFunction.FunctionType.DELETE) {
            return NetSuiteFunctionWizardSections.endpointOnly();
        }
        return NetSuiteFunctionWizardSections.all();
    }

}

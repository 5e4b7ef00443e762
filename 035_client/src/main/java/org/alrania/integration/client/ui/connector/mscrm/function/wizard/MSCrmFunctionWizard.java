/*
 * Wizard that creates an MS CRM function entity, opening on the endpoint section. It hands two
 * jobs to the MS CRM page chain installed on it: writing the user's choices into the entity, and
 * building the schema request.
 */
package org.alrania.integration.client.ui.connector.mscrm.function.wizard;

import com.google.common.base.Supplier;

import org.alrania.application.filestore.FileStore;
import org.alrania.application.ui.wizard.WizardPageException;
import org.alrania.integration.client.connector.schema.SchemaRequestData;
import org.alrania.integration.client.connector.serverapi.ConnectorCallInfoProvider;
import org.alrania.integration.client.ui.connector.wizard.AbstractConnectorFunctionWizard;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.data.connector.MSCrmFunction;
import org.alrania.integration.data.entity.Folder;
import org.alrania.ui.UiThreadSupplier;

public class MSCrmFunctionWizard extends AbstractConnectorFunctionWizard<MSCrmFunction> {

    public MSCrmFunctionWizard(MSCrmFunction entity, Folder parent,
                               ConnectorCallInfoProvider callInfoProvider,
                               EntityExplorerSupport projectExplorer, FileStore fileStore) {
        super(entity, parent, callInfoProvider, projectExplorer, fileStore);
    }

    @Override
    protected String getStartSection() {
        return MSCrmFunctionWizardSections.ENDPOINT;
    }

    /**
     * The cast only holds when the installed chain is an MSCrmFunctionWizardPageChain, as
     * MSCrmFunctionWizardFactory sets it; any other chain fails here with a ClassCastException.
     */
    @Override
    protected MSCrmFunctionWizardPageChain getPageChain() {
        return (MSCrmFunctionWizardPageChain) super.getPageChain();
    }

    @Override
    protected void applyPageInformation(final MSCrmFunction entity) throws WizardPageException {
        // The chain's applyTo logs when it runs off the event dispatch thread, so the update is
        // passed to UiThreadSupplier as a Supplier whose Void result is only a placeholder.
        UiThreadSupplier.call(new Supplier<Void>() {
            @Override public Void get() {
                getPageChain().applyTo(entity, getParent());
                return null;
            }
            
        });
    }

    @Override
    protected SchemaRequestData getSchemaRequestData() {
        // The endpoint, function type and selected object all come from the chain, so this is
        // meaningful only after both pages have a selection.
        return getPageChain().getSchemaRequestData();
    }
}

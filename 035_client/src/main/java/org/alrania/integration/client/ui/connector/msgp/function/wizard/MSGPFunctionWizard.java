/*
 * Wizard that creates an MSGP function entity on top of the generic connector function wizard. It
 * opens on the endpoint section and hands page navigation to an MSGP page chain, which the factory
 * installs after construction. The same chain fills in the entity and supplies the schema request
 * from its current selections.
 */
package org.alrania.integration.client.ui.connector.msgp.function.wizard;

import com.google.common.base.Supplier;

import org.alrania.application.filestore.FileStore;
import org.alrania.application.ui.wizard.WizardPageException;
import org.alrania.integration.client.connector.schema.SchemaRequestData;
import org.alrania.integration.client.connector.serverapi.ConnectorCallInfoProvider;
import org.alrania.integration.client.ui.connector.wizard.AbstractConnectorFunctionWizard;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.data.connector.MSGPFunction;
import org.alrania.integration.data.entity.Folder;
import org.alrania.ui.UiThreadSupplier;

public class MSGPFunctionWizard extends AbstractConnectorFunctionWizard<MSGPFunction> {

    public MSGPFunctionWizard(MSGPFunction entity, Folder folder,
                              ConnectorCallInfoProvider infoProvider,
                              EntityExplorerSupport projectExplorer,
                              FileStore fileStore) {
        super(entity, folder,
                infoProvider, projectExplorer, fileStore);
    }

    @Override
    protected String getStartSection() {
        return MSGPFunctionWizardSections.ENDPOINT;
    }

    @Override
    protected MSGPFunctionWizardPageChain getPageChain() {
        // Narrows the inherited chain to the MSGP type; if a different kind of chain had been set,
        // this cast would throw ClassCastException.
        return (MSGPFunctionWizardPageChain)super.getPageChain();
    }

    @Override
    protected void applyPageInformation(final MSGPFunction entity) throws WizardPageException {
        // The page chain is applied on the UI thread.
        UiThreadSupplier.call(new Supplier<Void>() {
            @Override
            public Void get() {
                getPageChain().applyTo(entity, getParent());
                return null;
            }
        });
    }

    @Override
    protected SchemaRequestData getSchemaRequestData() {
        return getPageChain().getSchemaRequestData();
    }

}

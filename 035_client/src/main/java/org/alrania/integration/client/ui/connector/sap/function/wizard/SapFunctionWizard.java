/*
 * Wires the SAP function wizard to its page chain. The start section is the endpoint step, and
 * both entity updates and schema request data come from the chain that the factory installs.
 * Writing the selections into the entity is routed through UiThreadSupplier, because the chain's
 * applyTo checks whether it is running on the event dispatch thread.
 */
package org.alrania.integration.client.ui.connector.sap.function.wizard;

import com.google.common.base.Supplier;

import org.alrania.application.filestore.FileStore;
import org.alrania.application.ui.wizard.WizardPageException;
import org.alrania.integration.client.connector.schema.SchemaRequestData;
import org.alrania.integration.client.connector.serverapi.ConnectorCallInfoProvider;
import org.alrania.integration.client.ui.connector.wizard.AbstractConnectorFunctionWizard;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.data.connector.SapFunction;
import org.alrania.integration.data.entity.Folder;
import org.alrania.ui.UiThreadSupplier;

public final class SapFunctionWizard extends AbstractConnectorFunctionWizard<SapFunction> {

    public SapFunctionWizard(SapFunction entity, Folder parentFolder, ConnectorCallInfoProvider infoProvider,
        EntityExplorerSupport projectExplorer, FileStore fileStore) {

        super(entity, parentFolder, infoProvider, projectExplorer, fileStore);
    }

    @Override
    protected String getStartSection() {
        return WizardSections.ENDPOINT;
    }

    @Override
    protected SapFunctionWizardPageChain getPageChain() {
        // The cast holds only while the installed chain is a SapFunctionWizardPageChain, as the
        // factory sets it; any other chain makes this throw ClassCastException.
        return (SapFunctionWizardPageChain) super.getPageChain();
    }

    @Override
    protected void applyPageInformation(final SapFunction entity) throws WizardPageException {
        // The Supplier is typed Void because applyTo yields nothing, so null is the only value it
        // can return.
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

/*
 * Specialises the connector function wizard for NetSuite functions. It names the section the
 * wizard opens on, and narrows the page chain to the NetSuite chain. Applying page data to the
 * entity and building the schema request are both routed through that chain. The cast in
 * getPageChain holds only if a NetSuiteFunctionWizardPageChain was installed, and
 * NetSuiteFunctionWizardFactory installs one before returning the wizard.
 */
package org.alrania.integration.client.ui.connector.netsuite.function.wizard;

import com.google.common.base.Supplier;

import org.alrania.application.filestore.FileStore;
import org.alrania.application.ui.wizard.WizardPageException;
import org.alrania.integration.client.connector.schema.SchemaRequestData;
import org.alrania.integration.client.connector.serverapi.ConnectorCallInfoProvider;
import org.alrania.integration.client.ui.connector.wizard.AbstractConnectorFunctionWizard;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.data.connector.NetSuiteFunction;
import org.alrania.integration.data.entity.Folder;
import org.alrania.ui.UiThreadSupplier;

public final class NetSuiteFunctionWizard extends AbstractConnectorFunctionWizard<NetSuiteFunction> {

    public NetSuiteFunctionWizard(
            NetSuiteFunction entity,
            Folder folder,
            ConnectorCallInfoProvider infoProvider,
            EntityExplorerSupport projectExplorer,
            FileStore fileStore) {

        super(entity, folder, infoProvider, projectExplorer, fileStore);
    }

    @Override
    protected String getStartSection() {
        return "Endpoint";
    }

    @Override
    protected NetSuiteFunctionWizardPageChain getPageChain() {
        return (NetSuiteFunctionWizardPageChain) super.getPageChain();
    }

    @Override
    protected void applyPageInformation(final NetSuiteFunction entity) throws WizardPageException {

        // The page chain is applied on the UI thread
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
        // Delegates to the installed chain, so the chain must be set before schema data is
        // requested.
        return getPageChain().getSchemaRequestData();
    }

}

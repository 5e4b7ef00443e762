/*
 * Wizard for editing a NetSuite query entity. It starts at the Endpoint section and hands the real
 * work to its page chain. Page data is written into the entity on the UI thread, and schema
 * request data comes from the same chain.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.wizard;

import com.google.common.base.Supplier;

import org.alrania.application.filestore.FileStore;
import org.alrania.application.ui.wizard.WizardPageException;
import org.alrania.integration.client.connector.netsuite.serverapi.NetSuiteDesignInfoProvider;
import org.alrania.integration.client.connector.schema.SchemaRequestData;
import org.alrania.integration.client.ui.connector.wizard.AbstractConnectorFunctionWizard;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.data.connector.NetSuiteQuery;
import org.alrania.integration.data.entity.Folder;
import org.alrania.ui.UiThreadSupplier;

/**
 * NetSuite Query wizard to configure a NetSuite query.
 */
public final class NetSuiteQueryWizard extends
		AbstractConnectorFunctionWizard<NetSuiteQuery> {

	public NetSuiteQueryWizard(
			NetSuiteQuery entity,
			Folder parentFolder,
			NetSuiteDesignInfoProvider entityApi,
			EntityExplorerSupport projectExplorer,
			FileStore fileStore) {
		super(entity, parentFolder, entityApi, projectExplorer, fileStore);
	}

	protected String getStartSection() {
		return "Endpoint";
	}

	@Override
	protected void applyPageInformation(final NetSuiteQuery entity)
			throws WizardPageException
	{
		// Applying the pages is forced onto the UI thread; the Supplier returns null only because
		// it has nothing to yield.
		UiThreadSupplier.call(new Supplier<Void>() {
			@Override
			public Void get() {
				getPageChain().applyTo(entity, getParent());
				return null;
			}
		});
	}

	@Override
	protected NetSuiteQueryWizardPageChain getPageChain() {
		// The cast holds only when a NetSuiteQueryWizardPageChain has been installed, as
		// NetSuiteQueryWizardFactory does; any other chain throws ClassCastException.
		return (NetSuiteQueryWizardPageChain) super.getPageChain();
	}

	@Override
	protected SchemaRequestData getSchemaRequestData() {
		return getPageChain().getSchemaRequestData();
	}
}

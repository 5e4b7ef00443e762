/*
 * Wizard for an MSAX function entity. It opens in the endpoint section and hands navigation and
 * data to the MSAXFunctionWizardPageChain that the factory installs. On completion it copies the
 * chosen endpoint, WSDL URL and operation onto the entity on the UI thread.
 */
package org.alrania.integration.client.ui.connector.msax.function.wizard;

import com.google.common.base.Supplier;

import org.alrania.application.filestore.FileStore;
import org.alrania.application.ui.wizard.WizardPageException;
import org.alrania.integration.client.connector.schema.SchemaRequestData;
import org.alrania.integration.client.connector.serverapi.ConnectorCallInfoProvider;
import org.alrania.integration.client.ui.connector.wizard.AbstractConnectorFunctionWizard;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.data.connector.MSAXFunction;
import org.alrania.integration.data.entity.Folder;
import org.alrania.ui.UiThreadSupplier;

public final class MSAXFunctionWizard extends AbstractConnectorFunctionWizard<MSAXFunction> {

	public MSAXFunctionWizard(MSAXFunction entity, Folder parentFolder, ConnectorCallInfoProvider infoProvider,
			EntityExplorerSupport projectExplorer, FileStore fileStore) {

		super(entity, parentFolder, infoProvider, projectExplorer, fileStore);
	}

	@Override
	protected String getStartSection() {
		return WizardSections.ENDPOINT;
	}

	@Override
	protected MSAXFunctionWizardPageChain getPageChain() {
		// The cast holds only because MSAXFunctionWizardFactory installs an
		// MSAXFunctionWizardPageChain, and any other chain would throw ClassCastException here.
		return (MSAXFunctionWizardPageChain) super.getPageChain();
	}

	@Override
	protected void applyPageInformation(final MSAXFunction entity) throws WizardPageException {
		// The page chain reads Swing models and logs when it is called off the event dispatch
		// thread, so the copy runs through UiThreadSupplier. The supplier returns null because
		// only its effect on the entity matters.
		UiThreadSupplier.<Void>call(new Supplier<Void>() {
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

/*
 * Runs the wizard that creates or edits a CRM query entity, and on finish turns the chosen query
 * into request and response schemas. Finish work runs off the event thread, so every read or write
 * of page state goes back to the UI thread through UiThreadSupplier. Schema generation and
 * processing stay on the finishing thread. The page chain does the page-level work; this class
 * adds the wait message, applies the pages to the entity, then generates and stores the schemas.
 */
package org.alrania.integration.client.ui.connector.mscrm.query.wizard;

import com.google.common.base.Supplier;
import com.google.common.base.Throwables;

import org.alrania.application.filestore.FileStore;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.application.ui.wizard.WizardPageException;
import org.alrania.integration.client.connector.mscrm.serverapi.MSCrmDesignInfoProvider;
import org.alrania.integration.client.connector.schema.DownloadedSchemasProcessor;
import org.alrania.integration.client.connector.serverapi.Schemas;
import org.alrania.integration.client.ui.connector.mscrm.MSCrmObjectLookupFactory;
import org.alrania.integration.client.ui.connector.mscrm.query.SchemaGenerator;
import org.alrania.integration.client.ui.connector.mscrm.query.SchemaRequestData;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.entity.wizard.AbstractEntityWizard;
import org.alrania.integration.data.connector.MSCrmQuery;
import org.alrania.integration.data.entity.Folder;
import org.alrania.ui.UiThreadSupplier;
import org.alrania.ui.wait.MessageWaitService;
import org.alrania.ui.wait.WaitLock;
import org.alrania.ui.wait.WaitService;

public final class MSCrmQueryWizard extends AbstractEntityWizard<MSCrmQuery> {

	private final MSCrmDesignInfoProvider infoProvider;

	private final MSCrmObjectLookupFactory objectLookupFactory;

	private final EntityExplorerSupport projectExplorer;

	private final FileStore fileStore;

	public MSCrmQueryWizard(
			MSCrmQuery query,
			Folder parentFolder,
			MSCrmDesignInfoProvider infoProvider,
			MSCrmObjectLookupFactory objectLookupFactory,
			EntityExplorerSupport projectExplorer,
			FileStore fileStore) {
		super(projectExplorer.getWindow(), query, parentFolder);
		this.infoProvider = infoProvider;
		this.objectLookupFactory = objectLookupFactory;
		this.projectExplorer = projectExplorer;
		this.fileStore = fileStore;

		// Schema generation below therefore does not run on the event thread, and page access is
		// routed back to it by the UiThreadSupplier calls.
		setFinishWizardOnEventThread(false);
	}

	public MSCrmObjectLookupFactory getObjectLookupFactory() {
		return objectLookupFactory;
	}

	public EntityExplorerSupport getProjectExplorer() {
		return projectExplorer;
	}

	@Override
	protected String getStartSection() {
		return "Endpoint";
	}

	@Override
	protected WaitLock startWaitForFinishWork() {
		// The wait indicator appears on the page the user finished from, with a message when that
		// page's wait service supports one. Otherwise the base wizard's default wait is used.
		WizardPage lastPage = getPageChain().getLastPage();
		if (lastPage instanceof AbstractWizardPage) {
			WaitService waitService = ((AbstractWizardPage) lastPage).getWaitService();
			if (waitService instanceof MessageWaitService) {
				return ((MessageWaitService) waitService).startWait("Generating the query response structure");
			} else {
				return waitService.startWait();
			}
		} else {
			return super.startWaitForFinishWork();
		}
	}

	@Override
	protected void applyPageInformation(final MSCrmQuery entity) throws WizardPageException {
		// Applying the pages touches page and model state, so it runs on the UI thread.
		UiThreadSupplier.call(new Supplier<Void>() {
			@Override
			public Void get() {
				getPageChain().applyTo(entity, getParent());
				return null;
			}
		});
	}

	@Override
	protected MSCrmQueryWizardPageChain getPageChain() {
		// The cast holds because the factory installs an MSCrmQueryWizardPageChain on every wizard
		// it creates.
		return (MSCrmQueryWizardPageChain) super.getPageChain();
	}

	@Override
	protected void doAdditionalWorkOnFinish(MSCrmQuery query) throws WizardPageException {
		// The endpoint and query XML are read on the UI thread first; the generation that follows
		// runs on the current thread.
		SchemaRequestData requestData = getSchemaRequestData();

		SchemaGenerator schemaGenerator = new SchemaGenerator(objectLookupFactory, requestData);

		try {
			Schemas schemas = schemaGenerator.call();
			// A null result counts as failure and is reported against the last page.
			if (schemas == null) {
				throw new WizardPageException(getPageChain().getLastPage(), "Failed to generate the request and response schemas.");
			}

			DownloadedSchemasProcessor schemasProcessor = new DownloadedSchemasProcessor(query, fileStore, infoProvider);
			schemasProcessor.process(schemas);
		} catch (Exception e) {
			// The WizardPageException from the null check is rethrown unchanged. Any other
			// exception is wrapped with the same message so that the last page shows it.
			Throwables.propagateIfInstanceOf(e, WizardPageException.class);
			throw new WizardPageException(
					getPageChain().getLastPage(), "Failed to generate the request and response schemas.", e);
		}

	}

	private SchemaRequestData getSchemaRequestData() {
		return UiThreadSupplier.call(new Supplier<SchemaRequestData>() {
			@Override
			public SchemaRequestData get() {
				return getPageChain().getSchemaRequestData();
			}
		});
	}


}

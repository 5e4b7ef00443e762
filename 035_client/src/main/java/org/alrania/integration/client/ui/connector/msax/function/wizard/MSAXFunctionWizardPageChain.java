/*
 * Drives the three-page MSAX function wizard: endpoint, then WSDL URL, then operation. Choosing an
 * endpoint passes it to both selection models and fills the URL list, and the chosen URL then
 * becomes the selection path for the operation list. A stack of visited pages makes Back return to
 * the page shown before, and each move sets the displayer's section through a page-to-section map.
 * When the wizard finishes, applyTo and getSchemaRequestData read all three selections, so each
 * must have been made.
 */
package org.alrania.integration.client.ui.connector.msax.function.wizard;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import java.util.Map;
import java.util.Stack;

import org.alrania.application.ui.ApplicationUiUtils;
import org.alrania.application.ui.wizard.AbstractWizardPage;
import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.application.ui.wizard.WizardPageChain;
import org.alrania.integration.client.connector.schema.SchemaRequestData;
import org.alrania.integration.client.connector.serverapi.ConnectorCallInfoProvider;
import org.alrania.integration.client.ui.connector.ConnectorObjectCache;
import org.alrania.integration.client.ui.connector.wizard.ObjectSelectionController;
import org.alrania.integration.client.ui.connector.wizard.ObjectSelectionModel;
import org.alrania.integration.client.ui.connector.wizard.ObjectSelectionPage;
import org.alrania.integration.client.ui.connector.wizard.RefreshListAction;
import org.alrania.integration.client.ui.entity.wizard.EntitySelectionPage;
import org.alrania.integration.data.connector.ConnectorEndpoint;
import org.alrania.integration.data.connector.MSAXEndpoint;
import org.alrania.integration.data.connector.MSAXFunction;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.EntityUtils;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.functors.EntityFilters;
import org.alrania.integration.jitterbitconnector.ConnectorObject;

public final class MSAXFunctionWizardPageChain implements WizardPageChain {

	private final MSAXFunctionWizard wizard;
	private final EntitySelectionPage<MSAXEndpoint> endpointSelectionPage;
	/**
	 * The URL and operation pages each have their own model, and getNextPage gives both the same
	 * endpoint.
	 */
	private final ObjectSelectionModel wsdlurlSelectionModel = new ObjectSelectionModel();
	private final UrlObjectSelectionPage wsdlurlSelectionPage;
	private final ObjectSelectionModel operationSelectionModel = new ObjectSelectionModel();
	private final ObjectSelectionPage operationSelectionPage;
	/**
	 * Holds the pages shown so far with the current page on top, and it starts with the endpoint
	 * page at the bottom.
	 */
	private final Stack<WizardPage> pageStack = new Stack<WizardPage>();
	private final Map<AbstractWizardPage, String> sections;

	

	public MSAXFunctionWizardPageChain(MSAXFunctionWizard wizard, ConnectorCallInfoProvider infoProvider,
			ConnectorObjectCache objectCache) {

		this.wizard = wizard;
		endpointSelectionPage = createEndpointSelectionPage(wizard);
		wsdlurlSelectionPage = createWSDLURLSelectionPage();
		operationSelectionPage = createOperationSelectionPage(infoProvider, objectCache);

		// Maps each page to the section name the displayer shows, for example the URL page to
		// WizardSections.WSDLURL, in the same order as WizardSections.all().
		sections = ImmutableMap.of(
				endpointSelectionPage, WizardSections.ENDPOINT,
				wsdlurlSelectionPage, WizardSections.WSDLURL,
				operationSelectionPage, WizardSections.OPERATION);

		pageStack.push(endpointSelectionPage);
		
	}
	
	private EntitySelectionPage<MSAXEndpoint> createEndpointSelectionPage(MSAXFunctionWizard wizard) {
		EntitySelectionPage<MSAXEndpoint> page = new EntitySelectionPage<MSAXEndpoint>(wizard,
				"MSAX Endpoint Selector", wizard.getProjectExplorer(), EntityType.MSAXEndpoint, MSAXEndpoint.class,
				EntityFilters.ACCEPTS_ALL);

		page.setMainCaption("Select the MSAX Endpoint");
		page.setSelectorLabel("&Available MSAX Endpoints");

		return page;
	}

	private UrlObjectSelectionPage createWSDLURLSelectionPage() {
		return new UrlObjectSelectionPage(wizard, "Select MSAX WSDL URL", wsdlurlSelectionModel);
	}
	

	private ObjectSelectionPage createOperationSelectionPage(ConnectorCallInfoProvider infoProvider,
			ConnectorObjectCache objectCache) {

		ObjectSelectionController objectSelectionController = new ObjectSelectionController(operationSelectionModel,
				infoProvider);

		// The controller uses the cache held by the factory, the same one the factory's background
		// thread evicts from.
		objectSelectionController.setCache(objectCache);
		objectSelectionController.setWaitMessage("Downloading list of Operations");

		RefreshListAction refreshObjectsAction = new RefreshListAction(objectSelectionController);

		return new ObjectSelectionPage(wizard, "Select a Operation", operationSelectionModel,
				objectSelectionController, refreshObjectsAction);
	}

	@Override
	public WizardPage getFirstPage() {
		return endpointSelectionPage;
	}

	@Override
	public WizardPage getLastPage() {
		return operationSelectionPage;
	}

	@Override
	public boolean hasNextPage(WizardPage currentPage) {
		// Only the operation page ends the chain, so this is true for the endpoint and URL pages.
		return currentPage != operationSelectionPage;
	}

	@Override
	public WizardPage getNextPage(WizardPage currentPage) {
		AbstractWizardPage nextPage = null;

		if (currentPage == endpointSelectionPage) {
			// The endpoint is handed to both models on every Next from this page, so going back
			// and picking another endpoint refills the URL list on the next Next.
			MSAXEndpoint selEntity = endpointSelectionPage.getSelectedEntity();
			wsdlurlSelectionModel.setEndpoint(selEntity);
			operationSelectionModel.setEndpoint(selEntity);
			wsdlurlSelectionPage.populateList();
			
			nextPage = wsdlurlSelectionPage;

		} else if (currentPage == wsdlurlSelectionPage) {
			ConnectorObject selObject = wsdlurlSelectionModel.getSelectedObject();
			// The operations are listed under the chosen URL, which is passed as a one-element
			// selection path.
			operationSelectionModel.setSelectionPath(ImmutableList.<ConnectorObject> of(selObject));
			nextPage = operationSelectionPage;
		}

		if (nextPage != null) {
			// The URL page's list was already filled in its branch above.
			if (nextPage instanceof ObjectSelectionPage) {
				((ObjectSelectionPage) nextPage).populateList();
			}

			pageStack.push(nextPage);
			setSection(nextPage);
		}

		// Returns null when called on the operation page, which leaves the stack and section
		// unchanged.
		return nextPage;
	}
	
	private void setSection(WizardPage page) {
		String section = sections.get(page);
		wizard.getDisplayer().setSection(section);
	}

	@Override
	public boolean hasPreviousPage(WizardPage currentPage) {
		return currentPage != endpointSelectionPage;
	}

	@Override
	public WizardPage getPreviousPage(WizardPage currentPage) {
		// Pops the current page and returns the one below it. Callers must check hasPreviousPage
		// first, because on the endpoint page the pop would empty the stack and peek would throw
		// EmptyStackException.
		pageStack.pop();
		WizardPage previousPage = pageStack.peek();
		setSection(previousPage);
		return previousPage;
	}

	@Override
	public boolean canFinish(WizardPage currentPage) {
		// Finishing is possible only from the operation page, and only once that page reports it
		// can continue.
		return (currentPage == operationSelectionPage) && currentPage.canContinue();
	}

	public void applyTo(MSAXFunction entity, Folder parentFolder) {
		ApplicationUiUtils.logIfNotOnEDT(getClass(), "applyTo");

		// All four setters run while the entity's data lock is held.
		synchronized (entity.getDataLock()) {
			entity.setEndpoint(endpointSelectionPage.getSelectedEntity());
			entity.setWSDLUrl(wsdlurlSelectionModel.getSelectedObject().getName().trim());

			// The operation name is used twice: once as the service operation, and once as the
			// input from which getAvailableChildName derives the entity name for parentFolder.
			String folderName = operationSelectionModel.getSelectedObject().getName();
			entity.setMSAXServiceOperation(folderName);

			String name = EntityUtils.getAvailableChildName(parentFolder, folderName);
			entity.setName(name);
		}
	}

	public SchemaRequestData getSchemaRequestData() {
		ApplicationUiUtils.logIfNotOnEDT(getClass(), "getSchemaRequestData");

		// Each of the three selections must already be made, because all of them go into the
		// request.
		return SchemaRequestData.multipleSchemas(
				(ConnectorEndpoint) endpointSelectionPage.getSelectedEntity(),
				wsdlurlSelectionModel.getSelectedObject(),
				operationSelectionModel.getSelectedObject());
	}

}

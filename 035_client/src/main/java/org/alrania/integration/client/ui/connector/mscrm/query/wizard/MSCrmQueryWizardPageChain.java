/*
 * Decides the order of the query wizard's pages. The shared endpoint and object pages come first,
 * then a page that picks the build mode, then one final page: the query builder or the saved-query
 * selection. A stack records each page shown; getNextPage pushes and getPreviousPage pops, so the
 * top is the current page, which the wizard treats as the last page for wait messages and errors.
 * On finish, applyTo and getSchemaRequestData take the XML from the final page of the chosen mode.
 */
package org.alrania.integration.client.ui.connector.mscrm.query.wizard;

import java.util.Stack;

import org.alrania.application.ui.ApplicationUiUtils;
import org.alrania.application.ui.wizard.EnumSelectionPage;
import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.application.ui.wizard.WizardPageChain;
import org.alrania.integration.client.connector.mscrm.serverapi.MSCrmDesignInfoProvider;
import org.alrania.integration.client.ui.connector.mscrm.ConnectorCallInfoProviderAdapter;
import org.alrania.integration.client.ui.connector.mscrm.MSCrmObjectCache;
import org.alrania.integration.client.ui.connector.mscrm.function.wizard.MSCrmFunctionWizardPageChain;
import org.alrania.integration.client.ui.connector.mscrm.function.wizard.ObjectSelectionModelFactory;
import org.alrania.integration.client.ui.connector.mscrm.query.SchemaRequestData;
import org.alrania.integration.client.ui.connector.mscrm.query.builder.QueryBuilderController;
import org.alrania.integration.client.ui.connector.mscrm.query.builder.QueryBuilderRootModel;
import org.alrania.integration.client.ui.connector.wizard.ObjectSelectionController;
import org.alrania.integration.client.ui.connector.wizard.ObjectSelectionModel;
import org.alrania.integration.data.connector.MSCrmEndpoint;
import org.alrania.integration.data.connector.MSCrmQuery;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.jitterbitconnector.ConnectorObject;
import org.alrania.integration.mscrm.metadata.MSCrmObject;
import org.alrania.integration.mscrm.metadata.MSCrmObjectLookup;

final class MSCrmQueryWizardPageChain implements WizardPageChain {

	private final MSCrmQueryWizard wizard;

	private final MSCrmFunctionWizardPageChain endpointAndObjectSelectionPages;
	/**
	 * The endpoint and object pages fill this shared model, and prepareQuerySelectionPage reads
	 * the endpoint and object back from it.
	 */
	private final ObjectSelectionModel objectSelectionModel = ObjectSelectionModelFactory.newModel();

	private final EnumSelectionPage<QueryBuildMode> buildModeSelectionPage;

	private final QuerySelectionModel querySelectionModel = new QuerySelectionModel();
	private final QuerySelectionPage querySelectionPage;

	/**
	 * It starts with the first page so that peek works before any navigation. It stays in step
	 * only if the wizard calls getNextPage and getPreviousPage once for each real move.
	 */
	private final Stack<WizardPage> pageStack = new Stack<>();

	/**
	 * Both are created the first time builder mode is entered, and created again when the selected
	 * object changes.
	 */
	private QueryBuilderRootModel queryBuilderModel;
	private QueryBuilderPage queryBuilderPage;

	public MSCrmQueryWizardPageChain(
			MSCrmQueryWizard wizard,
			MSCrmDesignInfoProvider infoProvider,
			MSCrmObjectCache objectCache) {
		this.wizard = wizard;

		ObjectSelectionController controller = new ObjectSelectionController(
				objectSelectionModel, new ConnectorCallInfoProviderAdapter(infoProvider));
		controller.setCache(objectCache.getBasicDetailsCache());
		controller.setWaitMessage("Downloading list of objects");

		endpointAndObjectSelectionPages = new MSCrmFunctionWizardPageChain(
				wizard, objectSelectionModel, controller, wizard.getObjectLookupFactory(), wizard.getProjectExplorer()
		);

		buildModeSelectionPage = EnumSelectionPage.allOf(wizard, "Query Building Options", QueryBuildMode.class);

		querySelectionPage = createQuerySelectionPage(infoProvider);

		pageStack.push(endpointAndObjectSelectionPages.getFirstPage());
	}

	private QuerySelectionPage createQuerySelectionPage(MSCrmDesignInfoProvider infoProvider) {
		QuerySelectionController controller = new QuerySelectionController(querySelectionModel, infoProvider);
		return new QuerySelectionPage(wizard, querySelectionModel, controller);
	}

	@Override
	public WizardPage getFirstPage() {
		return endpointAndObjectSelectionPages.getFirstPage();
	}

	@Override
	public WizardPage getLastPage() {
		return pageStack.peek();
	}

	@Override
	public boolean hasNextPage(WizardPage page) {
		return !isFinalPage(page);
	}

	private boolean isFinalPage(WizardPage page) {
		// This is a reference comparison. Until builder mode is entered queryBuilderPage is null,
		// so only the selection page can match.
		return page == queryBuilderPage || page == querySelectionPage;
	}

	@Override
	public WizardPage getNextPage(WizardPage page) {
		WizardPage nextPage;
		if (isFinalPage(page)) {
			nextPage = null;
		} else if (page == buildModeSelectionPage) {
			nextPage = moveIntoQueryBuildingStage();
		} else {
			nextPage = endpointAndObjectSelectionPages.getNextPage(page);
			// Null from the inner chain means its last page has been reached, so the build-mode
			// page comes next.
			if (nextPage == null) {
				nextPage = buildModeSelectionPage;
			}
		}

		if (nextPage != null) {
			pageStack.push(nextPage);
		}
		return nextPage;
	}

	private WizardPage moveIntoQueryBuildingStage() {
		setSection("Query");

		WizardPage ret;
		QueryBuildMode buildMode = buildModeSelectionPage.getSelectedValue();
		switch (buildMode) {
		case BUILDER:
			prepareQueryBuilderPage();
			assert queryBuilderPage != null;
			ret = queryBuilderPage;
			break;
		case DOWNLOAD:
			prepareQuerySelectionPage();
			ret = querySelectionPage;
			break;
		default:
			throw new RuntimeException("Unexpected build mode: " + buildMode);
		}

		return ret;
	}

	private void prepareQueryBuilderPage() {
		MSCrmObject selectedObject = endpointAndObjectSelectionPages.getSelectedObject();
		// Keeping the existing page preserves the user's edits when they step back to the mode
		// page and forward again with the same object. Picking a different object starts a fresh
		// model and discards those edits.
		if (queryBuilderPage == null || selectedObject != queryBuilderModel.getObject()) {
			queryBuilderModel = new QueryBuilderRootModel(selectedObject);
			MSCrmEndpoint endpoint = endpointAndObjectSelectionPages.getEndpoint();
			MSCrmObjectLookup objectLookup = wizard.getObjectLookupFactory().newLookup(endpoint);
			QueryBuilderController queryBuilderController = new QueryBuilderController(objectLookup);
			queryBuilderPage = new QueryBuilderPage(wizard, queryBuilderModel, queryBuilderController);
		}
	}

	private void prepareQuerySelectionPage() {
		MSCrmEndpoint endpoint = (MSCrmEndpoint) objectSelectionModel.getEndpoint();
		querySelectionModel.setEndpoint(endpoint);

		// This runs on every entry, so the selection page always sees the current endpoint and
		// object from the shared model.
		ConnectorObject selectedObject = objectSelectionModel.getSelectedObject();
		querySelectionModel.setObjectName(selectedObject.getName());
	}

	private void setSection(String section) {
		wizard.getDisplayer().setSection(section);
	}

	@Override
	public boolean hasPreviousPage(WizardPage page) {
		if (isFinalPage(page)) {
			return true;
		}
		if (page == buildModeSelectionPage) {
			return true;
		}

		return endpointAndObjectSelectionPages.hasPreviousPage(page);
	}

	@Override
	public WizardPage getPreviousPage(WizardPage page) {
		// The page being left is popped, so the top of the stack becomes the page this method
		// returns.
		pageStack.pop();
		if (isFinalPage(page)) {
			return buildModeSelectionPage;
		}
		if (page == buildModeSelectionPage) {
			// Going back from the mode page returns to the object stage and undoes the switch to
			// the query section made on entry.
			setSection("Object");
			return endpointAndObjectSelectionPages.getLastPage();
		}

		return endpointAndObjectSelectionPages.getPreviousPage(page);
	}

	@Override
	public boolean canFinish(WizardPage page) {
		// Finishing is possible only on a final page, and only once that page allows continuing.
		return isFinalPage(page) && page.canContinue();
	}

	public void applyTo(MSCrmQuery query, Folder parentFolder) {
		ApplicationUiUtils.logIfNotOnEDT(MSCrmQueryWizardPageChain.class, "applyTo");
		// The endpoint and object are applied first. The XML is then written while holding the
		// query's data lock.
		endpointAndObjectSelectionPages.applyTo(query, parentFolder);

		String queryXml = getQueryXml();
		synchronized (query.getDataLock()) {
			query.setQueryXml(queryXml);
		}
	}

	private String getQueryXml() {
		QueryBuildMode buildMode = buildModeSelectionPage.getSelectedValue();
		String queryXml;

		// The mode selected now decides the source of the XML, even if the user visited the other
		// final page earlier.
		switch (buildMode) {
		case BUILDER:
			queryXml = queryBuilderModel.buildXml();
			break;
		case DOWNLOAD:
			queryXml = querySelectionPage.getDefinedQueryXml();
			break;
		default:
			throw new RuntimeException("Unexpected build mode: " + buildMode);
		}
		return queryXml;
	}

	public SchemaRequestData getSchemaRequestData() {
		ApplicationUiUtils.logIfNotOnEDT(MSCrmQueryWizardPageChain.class, "applyTo");

		String queryXml = getQueryXml();
		// The endpoint comes from the shared endpoint and object pages, and the XML from the final
		// page of the selected mode.
		return new SchemaRequestData(endpointAndObjectSelectionPages.getEndpoint(), queryXml);
	}
}

/*
 * Joins a delegated endpoint-and-object page sequence to a search-type page, then to one of two
 * final pages: a saved-search page or a query-builder page. The search-type choice decides which
 * final page is used. A single QueryBuilderModel, taken from the delegate, is shared by the test
 * controller, the page-size UI and both final pages. Moving forward past the search-type page
 * fixes lastPage, and hasNextPage, canFinish and applyTo all depend on it.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.wizard;

import org.alrania.application.ui.ApplicationUiUtils;
import org.alrania.application.ui.wizard.WizardPage;
import org.alrania.application.ui.wizard.WizardPageChain;
import org.alrania.integration.client.connector.schema.SchemaRequestData;
import org.alrania.integration.client.connector.serverapi.TestNetSuiteQueryApi;
import org.alrania.integration.client.ui.connector.netsuite.function.wizard.NetSuiteFunctionWizardPageChain;
import org.alrania.integration.client.ui.connector.netsuite.lookup.NetSuiteCustomFieldsDesignLookup;
import org.alrania.integration.client.ui.connector.netsuite.lookup.NetSuiteCustomFieldsQueryBuilderLookup;
import org.alrania.integration.client.ui.connector.netsuite.lookup.NetSuiteDefinitionDesignLookup;
import org.alrania.integration.client.ui.connector.netsuite.lookup.NetSuiteDefinitionQueryBuilderLookup;
import org.alrania.integration.client.ui.connector.netsuite.lookup.NetSuiteSearchObjectSavedSearchLookup;
import org.alrania.integration.client.ui.connector.wizard.ObjectSelectionController;
import org.alrania.integration.client.ui.connector.wizard.ObjectSelectionModel;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.data.connector.NetSuiteEndpoint;
import org.alrania.integration.data.connector.NetSuiteQuery;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteConnectorObject;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteSearchAdvancedProperties;

public final class NetSuiteQueryWizardPageChain implements WizardPageChain {

	private final NetSuiteQueryWizard wizard;
	private final NetSuiteFunctionWizardPageChain endpointAndObjectPages;
	private final QueryBuilderModel queryBuilderModel;
	private final AdvancedSearchParaPage searchParaPage;
	private final QueryBuilderPage queryBuilderPage;
	private final SaveSearchPage saveSearchPage;
	private final TestQueryController testController;
	private final PageSizeSelectorAndTestButtonUi testUi;

	/**
	 * Stays null until getNextPage leaves the search-type page; it then holds saveSearchPage or
	 * queryBuilderPage.
	 */
	private WizardPage lastPage;

	public NetSuiteQueryWizardPageChain(
			NetSuiteQueryWizard wizard,
			ObjectSelectionModel model,
			ObjectSelectionController controller,
			EntityExplorerSupport explorerSupport,
			NetSuiteDefinitionQueryBuilderLookup definitionQueryBuilderLookup,
			NetSuiteCustomFieldsQueryBuilderLookup customFieldsQueryBuilderLookup,
			NetSuiteSearchObjectSavedSearchLookup savedSearchLookup,
			NetSuiteDefinitionDesignLookup definitionDesignLookup,
			NetSuiteCustomFieldsDesignLookup customFieldsDesignLookup, TestNetSuiteQueryApi api) {
		this.wizard = wizard;
		endpointAndObjectPages = new NetSuiteFunctionWizardPageChain(
				wizard, model, controller, explorerSupport,
				definitionDesignLookup, customFieldsDesignLookup);
		// Because this model is reused, whatever the delegate's pages, the test controller and
		// both final pages write to it is seen by all of them.
		queryBuilderModel = endpointAndObjectPages.getQueryBuilderModel();

		// The test controller is built first because the page-size UI needs its test action; both
		// are then handed to both final pages.
		testController = new TestQueryController(queryBuilderModel, api);
		testUi = new PageSizeSelectorAndTestButtonUi(queryBuilderModel, testController.getTestAction());

		queryBuilderPage = new QueryBuilderPage(wizard, queryBuilderModel, testController, testUi, definitionQueryBuilderLookup, customFieldsQueryBuilderLookup, api);
		saveSearchPage = new SaveSearchPage(wizard, queryBuilderModel, testController, testUi, definitionQueryBuilderLookup, savedSearchLookup, api);
		searchParaPage = new AdvancedSearchParaPage(wizard, definitionQueryBuilderLookup);
		lastPage = null;
	}

	public WizardPage getFirstPage() {
		return endpointAndObjectPages.getFirstPage();
	}

	@Override
	public WizardPage getLastPage() {
		return lastPage;
	}

	public boolean hasNextPage(WizardPage currentPage) {
		// While lastPage is still null, every non-null page reports a next page.
		return currentPage != getLastPage();
	}

	public WizardPage getNextPage(WizardPage currentPage) {
		// The search-type page is checked before the delegate is asked, since the delegate does
		// not know that page.
		if (currentPage == getLastPage()) {
			return null;
		}

		if (currentPage == searchParaPage) {
			prepareQueryBuilderPage();
			return getLastPage();
		}

		// A null from the delegate means its own pages are finished, so the endpoint and object
		// chosen there are pushed into the search-type page.
		WizardPage nextPage = endpointAndObjectPages.getNextPage(currentPage);
		if (nextPage == null) {
			prepareSearchParaPage();
			nextPage = searchParaPage;
		}

		return nextPage;
	}

	private void prepareSearchParaPage() {
		NetSuiteEndpoint endpoint = endpointAndObjectPages.getEndpoint();
		NetSuiteConnectorObject object = endpointAndObjectPages.getSelectedObject();
		searchParaPage.setEndpointAndNetSuiteObject(endpoint, object);

		wizard.getDisplayer().setSection("Search Type");
	}

	/**
	 * Stores the advanced properties on the shared model before setting up either final page; the
	 * final page chosen here becomes lastPage.
	 */
	private void prepareQueryBuilderPage() {
		NetSuiteEndpoint endpoint = endpointAndObjectPages.getEndpoint();
		NetSuiteConnectorObject object = endpointAndObjectPages.getSelectedObject();
		AdvancedSearchPropertyModel advancedSearchPropertyModel = searchParaPage.getAdvancedSearchPropertyModel();
		NetSuiteSearchAdvancedProperties searchAdvancedProperties = advancedSearchPropertyModel.asNetSuiteSearchAdvancedProperties();
		queryBuilderModel.setNetSuiteSearchAdvancedProperties(searchAdvancedProperties);

		// With the saved-search option set, SaveSearchPage becomes the final page; otherwise the
		// query builder is given the model's search type as its category.
		if (advancedSearchPropertyModel.isSavedSearchOption()) {
			lastPage = saveSearchPage;
			saveSearchPage.setEndpointAndNetSuiteObject(endpoint, object);
		} else {
			lastPage = queryBuilderPage;
			queryBuilderPage.setNetSuiteSearchCategory(queryBuilderModel.getSearchType());
			queryBuilderPage.setEndpointAndNetSuiteObject(endpoint, object);
		}

		wizard.getDisplayer().setSection("Build Query");
	}

	public boolean hasPreviousPage(WizardPage currentPage) {
		// The final page and the search-type page always have a previous page; for earlier pages
		// the delegate decides.
		return currentPage == getLastPage() || currentPage == searchParaPage || endpointAndObjectPages.hasPreviousPage(currentPage);
	}

	public WizardPage getPreviousPage(WizardPage currentPage) {
		// Going back leaves lastPage as it is; the next forward step off the search-type page
		// chooses it again.
		if (currentPage == getLastPage()) {
			wizard.getDisplayer().setSection("Search Type");
			return searchParaPage;
		}

		if (currentPage == searchParaPage) {
			wizard.getDisplayer().setSection("Object");
			return endpointAndObjectPages.getLastPage();
		}

		return endpointAndObjectPages.getPreviousPage(currentPage);
	}

	public boolean canFinish(WizardPage page) {
		// Finishing is allowed only on the chosen final page, and only when that page can
		// continue.
		return page == getLastPage() && page.canContinue();
	}

	public void applyTo(NetSuiteQuery function, Folder saveLocation) {
		ApplicationUiUtils.logIfNotOnEDT(getClass(), "applyTo");

		// The delegate's part, including the save location, is applied first; then the final page
		// writes its query settings into the same function.
		endpointAndObjectPages.applyTo(function, saveLocation);

		// Any last page other than the query builder, null included, is handled by the
		// saved-search page.
		if (getLastPage() == queryBuilderPage) {
			queryBuilderPage.applyTo(function);
		} else {
			saveSearchPage.applyTo(function);
		}
	}

	public SchemaRequestData getSchemaRequestData() {
		return endpointAndObjectPages.getSchemaRequestData();
	}
}

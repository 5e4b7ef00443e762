/*
 * Creates and wires the wizard that builds or edits a NetSuite query entity. createWizard builds
 * the NetSuiteQueryWizard, attaches an EntityWizardCompleter with the project, its persistor and
 * the parent folder, creates the displayer, and then installs the page chain. The page chain gets
 * an object selection model limited to four object categories and preselected to the query's
 * function type, a controller that fetches the object list through a cache, and the lookups and
 * test API held by this factory.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.wizard;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;

import org.alrania.application.ui.wizard.Wizard;
import org.alrania.integration.client.connector.netsuite.serverapi.NetSuiteDesignInfoProvider;
import org.alrania.integration.client.connector.serverapi.TestNetSuiteQueryApi;
import org.alrania.integration.client.ui.connector.netsuite.NetSuiteObjectCache;
import org.alrania.integration.client.ui.connector.netsuite.function.wizard.NetSuiteEntityWizardFactory;
import org.alrania.integration.client.ui.connector.netsuite.function.wizard.NetSuiteObjectTypeFilter;
import org.alrania.integration.client.ui.connector.netsuite.function.wizard.ObjectSelectionModelFactory;
import org.alrania.integration.client.ui.connector.netsuite.lookup.NetSuiteCustomFieldsDesignLookup;
import org.alrania.integration.client.ui.connector.netsuite.lookup.NetSuiteCustomFieldsQueryBuilderLookup;
import org.alrania.integration.client.ui.connector.netsuite.lookup.NetSuiteDefinitionDesignLookup;
import org.alrania.integration.client.ui.connector.netsuite.lookup.NetSuiteDefinitionQueryBuilderLookup;
import org.alrania.integration.client.ui.connector.netsuite.lookup.NetSuiteSearchObjectSavedSearchLookup;
import org.alrania.integration.client.ui.connector.wizard.ObjectSelectionController;
import org.alrania.integration.client.ui.connector.wizard.ObjectSelectionModel;
import org.alrania.integration.client.ui.connector.wizard.ObjectTypeFilter;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.entity.wizard.EntityWizardContext;
import org.alrania.integration.client.ui.interchange.entity.EntityWizardCompleter;
import org.alrania.integration.data.connector.NetSuiteQuery;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteConnectorObjectCategory;

public final class NetSuiteQueryWizardFactory
		extends NetSuiteEntityWizardFactory {

	private final NetSuiteDesignInfoProvider infoProvider;
	private final NetSuiteObjectCache objectCache;
	/**
	 * The query-builder lookups and savedSearchLookup only go to the page chain; defLookup and
	 * cfLookup go both to the superclass constructor and into these fields for the page chain.
	 */
	private final NetSuiteDefinitionQueryBuilderLookup searchDefLookup;
	private final NetSuiteCustomFieldsQueryBuilderLookup customFieldsLookup;
	private final NetSuiteSearchObjectSavedSearchLookup savedSearchLookup;
	private final NetSuiteDefinitionDesignLookup defLookup;
	private final NetSuiteCustomFieldsDesignLookup cfLookup;
	private final TestNetSuiteQueryApi testQueryApi;
	private final EntityExplorerSupport projectExplorer;

	public NetSuiteQueryWizardFactory(
			NetSuiteDesignInfoProvider infoProvider,
			NetSuiteObjectCache objectCache,
			NetSuiteDefinitionQueryBuilderLookup searchDefLookup,
			NetSuiteCustomFieldsQueryBuilderLookup customFieldsLookup,
			NetSuiteSearchObjectSavedSearchLookup savedSearchLookup,
			NetSuiteDefinitionDesignLookup defLookup,
			NetSuiteCustomFieldsDesignLookup cfLookup,
			TestNetSuiteQueryApi testQueryApi,
			EntityExplorerSupport projectExplorer) {
		super(defLookup, cfLookup);
		this.infoProvider = infoProvider;
		this.objectCache = objectCache;
		this.searchDefLookup = searchDefLookup;
		this.customFieldsLookup = customFieldsLookup;
		this.savedSearchLookup = savedSearchLookup;
		this.defLookup = defLookup;
		this.cfLookup = cfLookup;
		this.testQueryApi = testQueryApi;
		this.projectExplorer = projectExplorer;
	}

	public Wizard<?> createWizard(
			EntityWizardContext wizardContext,
			IntegrationEntity wizardEntity,
			Folder parentFolder) {
		// Precondition: the entity must be a NetSuiteQuery, otherwise this cast throws
		// ClassCastException.
		NetSuiteQuery netsuiteQuery = (NetSuiteQuery) wizardEntity;
		NetSuiteQueryWizard wizard = new NetSuiteQueryWizard(netsuiteQuery,
				parentFolder,
				infoProvider,
				wizardContext.getProjectExplorer(),
				wizardContext.getFileStore());
		// The completer is registered as a wizard listener and gets the wizard plus the context's
		// project, persistor and parent folder.
		wizard.addWizardListener(new EntityWizardCompleter(
				wizard,
				wizardContext.getProject(),
				wizardContext.getProjectPersistor(),
				parentFolder));
		createWizardDisplayer(wizard, wizardContext,
				EntityType.NetSuiteQuery);
		// This must run before the wizard is used, because NetSuiteQueryWizard casts its page
		// chain to NetSuiteQueryWizardPageChain and reads schema data from it.
		installPageChain(wizard, netsuiteQuery, parentFolder);
		return wizard;
	}

	private void installPageChain(
			NetSuiteQueryWizard wizard,
			NetSuiteQuery netsuiteQuery,
			Folder parentFolder) {
		List<ObjectTypeFilter> objectTypeFilters = getObjectTypeFilters();

		ObjectSelectionModel objectSelectionModel =
				ObjectSelectionModelFactory.createObjectSelectionModel(
						objectTypeFilters);
		// The query's function type becomes a one-element selection path, preselecting that type
		// in the object selection model.
		objectSelectionModel.setSelectionPath(
				Collections.singleton(netsuiteQuery.getFunctionType()));
		ObjectSelectionController objectSelectionController =
				new ObjectSelectionController(objectSelectionModel,
						infoProvider);
		// The controller reads the object list through the object list cache from
		// NetSuiteObjectCache; the wait message is shown while the list is downloaded.
		objectSelectionController.setCache(objectCache.getObjectListCache());
		objectSelectionController.setWaitMessage(
				"Downloading a list of NetSuite Objects");
		wizard.setPageChain(new NetSuiteQueryWizardPageChain(
				wizard,
				objectSelectionModel,
				objectSelectionController,
				projectExplorer,
				searchDefLookup,
				customFieldsLookup,
				savedSearchLookup,
				defLookup,
				cfLookup,
				testQueryApi));
	}

	/**
	 * Builds a new mutable list on each call with four filters, in this order: StandardObject,
	 * CustomObject, TranSearchObject and ItemSearchObject.
	 */
	private static List<ObjectTypeFilter> getObjectTypeFilters() {
		List<ObjectTypeFilter> objectTypeFilter = Lists.newArrayList();
		objectTypeFilter.add(NetSuiteObjectTypeFilter.of(
				NetSuiteConnectorObjectCategory.StandardObject));
		objectTypeFilter.add(NetSuiteObjectTypeFilter.of(
				NetSuiteConnectorObjectCategory.CustomObject));
		objectTypeFilter.add(NetSuiteObjectTypeFilter.of(
				NetSuiteConnectorObjectCategory.TranSearchObject));
		objectTypeFilter.add(NetSuiteObjectTypeFilter.of(
				NetSuiteConnectorObjectCategory.ItemSearchObject));
		return objectTypeFilter;
	}

	/**
	 * The wizard offers every section that WizardSections defines.
	 */
	protected String[] getSections() {
		return WizardSections.all();
	}
}

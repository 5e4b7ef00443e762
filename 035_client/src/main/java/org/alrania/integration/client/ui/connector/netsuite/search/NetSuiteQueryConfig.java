/*
 * Configures the NetSuite query function type. It passes the wizard factory and mapping providers
 * to the shared NetSuite function configuration for EntityType.NetSuiteQuery. It also keeps the
 * three lookups and the test query API, and installs a search value collector that adds each
 * query's XML. getProperties extends the inherited property list with a SearchXmlProperty, which
 * uses those lookups and the API to let the user edit and test the query.
 */
package org.alrania.integration.client.ui.connector.netsuite.search;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.client.connector.netsuite.serverapi.NetSuiteDesignInfoProvider;
import org.alrania.integration.client.connector.serverapi.TestNetSuiteQueryApi;
import org.alrania.integration.client.mapping.MappingStructureFactory;
import org.alrania.integration.client.mapping.serverapi.transformation.TreeMapperInfoProvider;
import org.alrania.integration.client.ui.connector.FunctionProperty;
import org.alrania.integration.client.ui.connector.RefreshFunctionJobFactory;
import org.alrania.integration.client.ui.connector.netsuite.function.AbstractNetSuiteFunctionConfig;
import org.alrania.integration.client.ui.connector.netsuite.lookup.NetSuiteCustomFieldsQueryBuilderLookup;
import org.alrania.integration.client.ui.connector.netsuite.lookup.NetSuiteDefinitionQueryBuilderLookup;
import org.alrania.integration.client.ui.connector.netsuite.lookup.NetSuiteSearchObjectSavedSearchLookup;
import org.alrania.integration.client.ui.connector.netsuite.search.wizard.NetSuiteQueryWizardFactory;
import org.alrania.integration.data.connector.NetSuiteQuery;
import org.alrania.integration.data.entity.EntityType;

public final class NetSuiteQueryConfig
		extends AbstractNetSuiteFunctionConfig<NetSuiteQuery> {

	/**
	 * The three lookups are not used directly here. They are handed to each SearchXmlProperty,
	 * which passes them on to NetSuiteQueryHelper to build the query builder model.
	 */
	private final NetSuiteDefinitionQueryBuilderLookup searchDefLookup;

	private final NetSuiteCustomFieldsQueryBuilderLookup customFieldsLookup;

	private final NetSuiteSearchObjectSavedSearchLookup savedSearchLookup;

	private final TestNetSuiteQueryApi testQueryApi;

	public NetSuiteQueryConfig(NetSuiteQueryWizardFactory wizardFactory,
							   TreeMapperInfoProvider infoProvider,
							   NetSuiteDesignInfoProvider designInfoProvider,
							   MappingStructureFactory xsdCreator,
							   NetSuiteDefinitionQueryBuilderLookup searchDefLookup,
							   NetSuiteCustomFieldsQueryBuilderLookup customFieldsLookup,
							   NetSuiteSearchObjectSavedSearchLookup savedSearchLookup,
							   TestNetSuiteQueryApi testQueryApi) {

		super(EntityType.NetSuiteQuery,
			  wizardFactory, infoProvider, designInfoProvider, xsdCreator);

		this.searchDefLookup = searchDefLookup;
		this.customFieldsLookup = customFieldsLookup;
		this.testQueryApi = testQueryApi;
		this.savedSearchLookup = savedSearchLookup;
		// NetSuiteQuerySearchValues adds each query's XML to the values collected for searching.
		setSearchValuesCollector(new NetSuiteQuerySearchValues());
	}

	@Override
	protected List<? extends FunctionProperty> getProperties(NetSuiteQuery function,
															 RefreshFunctionJobFactory jobFactory) {

		// Copying into a new ArrayList gives a list that accepts FunctionProperty, which the
		// wildcard-typed result of super does not.
		List<FunctionProperty> properties =
				Lists.newArrayList(super.getProperties(function, jobFactory));
		// The query property is appended after the inherited ones. Each call builds a new one,
		// holding its own edit state for this function.
		properties.add(new SearchXmlProperty(
				function, searchDefLookup, customFieldsLookup, savedSearchLookup, testQueryApi));
		return properties;
	}
}

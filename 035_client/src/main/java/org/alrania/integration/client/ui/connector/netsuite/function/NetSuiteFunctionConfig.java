/*
 * Concrete configuration for plain NetSuiteFunction calls: it adds entity search support and takes
 * its refresh job factory from the NetSuite endpoint configuration instead of building one from
 * the store and refresher.
 */
package org.alrania.integration.client.ui.connector.netsuite.function;

import org.alrania.application.filestore.FileStore;
import org.alrania.integration.client.connector.serverapi.ConnectorCallInfoProvider;
import org.alrania.integration.client.mapping.MappingStructureFactory;
import org.alrania.integration.client.mapping.serverapi.transformation.TreeMapperInfoProvider;
import org.alrania.integration.client.ui.connector.RefreshFunctionJobFactory;
import org.alrania.integration.client.ui.connector.netsuite.endpoint.NetSuiteEndpointConfig;
import org.alrania.integration.client.ui.connector.netsuite.function.wizard.NetSuiteFunctionWizardFactory;
import org.alrania.integration.client.ui.interchange.entity.MappingStructureRefresher;
import org.alrania.integration.data.connector.NetSuiteFunction;
import org.alrania.integration.data.entity.EntityType;

public final class NetSuiteFunctionConfig
		extends AbstractNetSuiteFunctionConfig<NetSuiteFunction> {

    private final NetSuiteEndpointConfig endpointConfig;
    
	public NetSuiteFunctionConfig(
                EntityType entityType,
                NetSuiteFunctionWizardFactory wizardFactory,
                TreeMapperInfoProvider infoProvider,
                ConnectorCallInfoProvider connectorCallInfoProvider,
                MappingStructureFactory mappingStructureFactory,
                NetSuiteEndpointConfig endpointConfig) {
	    
		super(entityType, wizardFactory, infoProvider, connectorCallInfoProvider,
		        mappingStructureFactory);
		// Lets entity search match a function by its NetSuite object name; it is set during
		// construction, so it is in place as soon as the config exists.
		setSearchValuesCollector(new NetSuiteFunctionSearchValues());
		this.endpointConfig = endpointConfig;
	}

	@Override
	protected RefreshFunctionJobFactory getRefreshFunctionJobFactory(
            FileStore store, MappingStructureRefresher refresher) {
	    
	    // The store and refresher arguments take no part here; function refresh uses whatever
	    // factory the endpoint config passed to the constructor supplies.
	    return endpointConfig.getRefreshJobFactory();
	}
}

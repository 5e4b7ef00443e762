package org.alrania.integration.client.ui.connector.netsuite;

import com.google.common.base.Optional;

import org.alrania.integration.data.connector.NetSuiteEndpoint;
import org.alrania.integration.design.netsuite.definition.NetSuiteDefinitionDesign;

/**
 * API to cache NetSuite endpoint design objects.
 */
public interface NetSuiteDefinitionDesignCache {

	/**
	 * Returns NetSuite design definition objects for specified NetSuite
	 * endpoint.
	 * 
	 * @param netSuiteEndpoint
	 *            NetSuite endpoint
	 * @return design definition objects
	 */
	Optional<NetSuiteDefinitionDesign> getNetSuiteDefinitionDesign(NetSuiteEndpoint netSuiteEndpoint);

	/**
	 * Stores NetSuite design definition objects for specified NetSuite endpoint.
	 * 
	 * @param netSuiteEndpoint
	 *            NetSuite endpoint
	 * @param netSuiteDefinitionDesign
	 *            NetSuite design definition objects
	 */
	void storeNetSuiteDefinitionDesign(NetSuiteEndpoint netSuiteEndpoint, NetSuiteDefinitionDesign netSuiteDefinitionDesign);

}

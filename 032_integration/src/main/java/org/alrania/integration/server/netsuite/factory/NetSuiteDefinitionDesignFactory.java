/*
 * Assembles a NetSuiteDefinitionDesign from raw definition contents. The search config comes from
 * the config XML unless one is supplied, and the compressed definition is built with it. The
 * search definition is then built from the WSDL contents using that definition's namespaces.
 */
package org.alrania.integration.server.netsuite.factory;

import org.alrania.integration.design.netsuite.config.NetSuiteConfig;
import org.alrania.integration.design.netsuite.definition.NetSuiteDefinition;
import org.alrania.integration.design.netsuite.definition.NetSuiteDefinitionDesign;
import org.alrania.integration.design.netsuite.search.wsdl.NetSuiteDefinitionSearch;
import org.alrania.integration.server.netsuite.config.NetSuiteConfigFactory;
import org.alrania.integration.server.netsuite.wsdl.NetSuiteDefinitionContents;
import org.alrania.integration.server.netsuite.wsdl.NetSuiteDefinitionSearchFactory;

public class NetSuiteDefinitionDesignFactory {
	public static NetSuiteDefinitionDesign build(NetSuiteDefinitionContents definitionContents) {
		NetSuiteConfig searchConfig = NetSuiteConfigFactory.create(definitionContents.getConfigXml());
		return build(definitionContents, searchConfig);
	}

	public static NetSuiteDefinitionDesign build(NetSuiteDefinitionContents definitionContents,
			NetSuiteConfig searchConfig) {
		NetSuiteDefinition wsdl = NetSuiteDefinitionFactory.create(definitionContents, searchConfig);
		// The definition has to exist first, because its namespaces are passed to the search
		// factory.
		NetSuiteDefinitionSearch search = NetSuiteDefinitionSearchFactory.create(definitionContents.getNetSuiteWsdlContents(), wsdl.getConnectorNetSuiteNamespaces());
		return new NetSuiteDefinitionDesign(wsdl, search, searchConfig);
	}
}

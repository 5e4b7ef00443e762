/*
 * Bundles a NetSuiteDefinition, its NetSuiteDefinitionSearch and the NetSuiteConfig into one
 * Serializable value. The constructor stores the three references as given, and the getters return
 * them unchanged.
 */
package org.alrania.integration.design.netsuite.definition;

import java.io.Serializable;

import org.alrania.integration.design.netsuite.config.NetSuiteConfig;
import org.alrania.integration.design.netsuite.search.wsdl.NetSuiteDefinitionSearch;

public class  NetSuiteDefinitionDesign implements Serializable {
	private final NetSuiteDefinition nsdef;
	private final NetSuiteDefinitionSearch nsdefSearch;
	private final NetSuiteConfig config;

	public NetSuiteDefinitionDesign(final NetSuiteDefinition nsdef, final NetSuiteDefinitionSearch nsdefSearch, final NetSuiteConfig config) {
		this.nsdef = nsdef;
		this.nsdefSearch = nsdefSearch;
		this.config = config;
	}

	public NetSuiteDefinition getNetSuiteDefinition() {
		return nsdef;
	}
	public NetSuiteDefinitionSearch getNetSuiteDefinitionSearch() {
		return nsdefSearch;
	}
	public NetSuiteConfig getNetSuiteConfig() {
		return config;
	}
}

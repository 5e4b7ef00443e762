/*
 * Holds the connector's settings: an execution-time and a design-time cache size, plus the custom
 * search definition, custom field definition and custom field type converter it was built with.
 * All fields are final, so an instance does not change after construction. The operation-based
 * queries do no work of their own and pass the operation name to the custom search definition, and
 * also to the custom field definition in the case of hasCustomFieldImplementation.
 */
package org.alrania.integration.design.netsuite.config;

import java.io.Serializable;

import org.alrania.integration.design.netsuite.cf.NetSuiteCustomFieldImplementedDefinition;
import org.alrania.integration.design.netsuite.cf.NetSuiteCustomFieldTypeConverter;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteCustomSearch;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteCustomSearchDefinition;

@SuppressWarnings("serial")
public class NetSuiteConfig implements Serializable {

	private static final int defaultExecutionCacheSize = 5;
	private static final int defaultDesignCacheSize = 2;

	private final int executionCacheSize;
	private final int designCacheSize;
	private final NetSuiteCustomSearchDefinition customSearchDef;
	private final NetSuiteCustomFieldImplementedDefinition customFieldDef;
	private final NetSuiteCustomFieldTypeConverter typeConverter;

	public NetSuiteConfig(
			int executionCacheSize,
			int designCacheSize,
			NetSuiteCustomFieldImplementedDefinition customFieldDef,
			NetSuiteCustomSearchDefinition customSearchDef,
			NetSuiteCustomFieldTypeConverter typeConverter) {
		
		// Any size of 1 or less falls back to the default, so 1 becomes 5 and 3 stays 3 for
		// execution, while 0 becomes 2 for design.
		this.executionCacheSize = executionCacheSize > 1 
				? executionCacheSize : defaultExecutionCacheSize;
		this.designCacheSize = designCacheSize > 1 
				? designCacheSize : defaultDesignCacheSize;
		// The three collaborators are stored as given without null checks, and the delegating
		// methods below dereference customSearchDef and customFieldDef directly.
		this.customSearchDef =  customSearchDef;
		this.customFieldDef = customFieldDef;
		this.typeConverter = typeConverter;
	}

	/**
	 * Get cache size during execution
	 */
	public int getExecutionCacheSize() {
		return executionCacheSize;
	}

	/**
	 * Get cache size during design time
	 */
	public int getDesignCacheSize() {
		return designCacheSize;
	}

	public NetSuiteCustomFieldTypeConverter getNSCustomFieldTypeConverter() {
		return typeConverter;
	}

	public NetSuiteCustomFieldImplementedDefinition getNetSuiteCustomFieldDefinition() {
		return customFieldDef;
	}

	public NetSuiteCustomSearchDefinition getNetSuiteCustomSearchDefinition() {
		return customSearchDef;
	}

	public final NetSuiteCustomSearch getNetSuiteCustomSearch(String operation) {
		return customSearchDef.getNetSuiteCustomSearch(operation);
	}

	public boolean isCustomSearchObject(String operation) {
		return customSearchDef.isCustomSearchObject(operation);
	}
	
	/**
	 * Short-circuits: the custom field definition is consulted only when the search definition
	 * does not report a generic custom search for the operation.
	 */
	public boolean hasCustomFieldImplementation(String operation) {
		return customSearchDef.isGenericCustomSearch(operation) || 
				customFieldDef.hasCustomFieldImplementation(operation);
	}

}

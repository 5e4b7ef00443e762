/*
 * In-memory model of a parsed NetSuite WSDL. It holds schemas by target namespace, global elements
 * and types by qualified name, derived type relations, search row basic types by local name, and
 * operation root elements by operation name. Namespace prefixes, WSDL version and service URL live
 * in the shared NetSuiteDefinitionCommon. Methods ending in "Exists" throw
 * ConnectorNetSuiteDefinitionError instead of returning null, while plain getters return null or
 * the live maps.
 */
package org.alrania.integration.design.netsuite.definition;

import com.google.common.base.Strings;
import com.google.common.collect.Maps;

import java.io.Serializable;
import java.util.Map;

import org.alrania.integration.design.exception.ConnectorNetSuiteDefinitionError;
import org.alrania.integration.design.util.XsdGlobalElementName;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteSearchObjectName;

@SuppressWarnings("serial")
public class NetSuiteDefinition implements Serializable {

	private final NetSuiteDefinitionCommon definitionCommon;
	private final Map<String, NetSuiteSchemaXsd> schemaXsds;
	private final NetSuiteDerivedTypes derivedTypes;
	/**
	 * Keys are full qualified names, so same-named items in different namespaces stay separate
	 * here.
	 */
	private final Map<XsdGlobalElementName, NetSuiteSchemaGlobalElement> elements;
	/**
	 * Filled only as a side effect of putGlobalELement, keyed by local name.
	 */
	private final Map<String, XsdGlobalElementName> searchRowBasics;
	private final Map<String, NetSuiteOperationRootElements> operationRoots;
			
	public NetSuiteDefinition() {
		
		this.definitionCommon = new NetSuiteDefinitionCommon();
		this.schemaXsds = Maps.newHashMap();
		this.derivedTypes = new NetSuiteDerivedTypes();
		this.elements = Maps.newHashMap();
		this.searchRowBasics = Maps.newHashMap();
		this.operationRoots = Maps.newHashMap();
	}

	public NetSuiteDefinitionCommon getNetSuiteDefinitionCommon() {
		return definitionCommon;
	}

	public ConnectorNetSuiteNamespaces getConnectorNetSuiteNamespaces() {
		return definitionCommon.getConnectorNetSuiteNamespaces();
	}

	public NetSuiteDefinitionConnector getDefinitionConnector() {
		return definitionCommon.getDefinitionConnector();
	}

	/**
	 * No put method exists for operation roots, so callers fill them through the map returned by
	 * getOperationRoots. An unknown operation name throws.
	 */
	public NetSuiteOperationRootElements getNetSuiteOperationExists(String operation) {
		NetSuiteOperationRootElements netSuiteOperationRootElements = operationRoots.get(operation);		
		if (netSuiteOperationRootElements == null) {
			throw new ConnectorNetSuiteDefinitionError("operation " + operation + " not found");
		}
		return netSuiteOperationRootElements;
	}
	
	/**
	 * The schema must carry a non-empty prefix. The prefix is registered before the schema is
	 * stored, so if registration throws, the schema is not added. The first namespace registered
	 * also decides the WSDL version.
	 */
	public void putNetSuiteSchemaXsdWithPrefix(String targetNamespace, NetSuiteSchemaXsd netSuiteSchemaXsd) {
		String prefix = netSuiteSchemaXsd.getTargetNamespacePrefix();
		if (Strings.isNullOrEmpty(prefix)) {
			throw new ConnectorNetSuiteDefinitionError("Prefered prefix is emmpty for targetNamespace " + targetNamespace);
		}
		// first store the prefix
		definitionCommon.putPreferedPrefix(targetNamespace, prefix);
		schemaXsds.put(targetNamespace, netSuiteSchemaXsd);
	}
	
	/**
	 * Stores or replaces the schema without registering a prefix or setting the WSDL version.
	 */
	public void setNetSuiteSchemaXsd(String targetNamespace, NetSuiteSchemaXsd netSuiteSchemaXsd) {
		schemaXsds.put(targetNamespace, netSuiteSchemaXsd);
	}

	public NetSuiteSchemaXsd getNetSuiteSchemaXsd(String targetNamespace) {
		return schemaXsds.get(targetNamespace);
	}

	/**
	 * Fails in two ways: no schema for the namespace, or a schema whose location is null or empty.
	 */
	public String getSchemaLocationExists(String targetNamespace) {
		
		String schemaLocation = getNetSuiteSchemaXsdExists(targetNamespace).getSchemaLocation();
		if (Strings.isNullOrEmpty(schemaLocation)) {
			throw new ConnectorNetSuiteDefinitionError("SchemaLocation for target Namespace " + targetNamespace + " not found");
		}
		return schemaLocation;
	}
	
	public NetSuiteSchemaXsd getNetSuiteSchemaXsdExists(String namespace) {
		NetSuiteSchemaXsd schemaXsd = getNetSuiteSchemaXsd(namespace);
				
		if (schemaXsd == null) {
			throw new ConnectorNetSuiteDefinitionError("Schema for target Namespace " + namespace + " not found");
		}
		return schemaXsd;
	}

	/**
	 * Stricter than getGlobalELementExists: an entry whose XML string is null or empty is also
	 * rejected.
	 */
	public NetSuiteSchemaGlobalElement getNetSuiteSchemaGlobalElementExists(XsdGlobalElementName objectRef) {
		
		NetSuiteSchemaGlobalElement globalElement = getGlobalElements().get(objectRef);
		if (globalElement == null || Strings.isNullOrEmpty(globalElement.getXmlString())) {
			throw new ConnectorNetSuiteDefinitionError("No definition for " + objectRef);
		}
		return globalElement;
	}
	
	public NetSuiteDerivedTypes getDerivedTypes() {
		return derivedTypes;
	}
	
	public void putGlobalELement(XsdGlobalElementName elementName, NetSuiteSchemaGlobalElement nsNetSuiteSchemaGlobalElement) {
		// Only non-element entries whose local name NetSuiteSearchObjectName recognizes as a
		// search row basic are indexed. Because the index is keyed by local name, a later match
		// replaces an earlier one there, while both stay in elements.
		if (!elementName.isElement() && NetSuiteSearchObjectName.isSearchRowBasic(elementName.getLocalName())) {
			getSearchRowBasics().put(elementName.getLocalName(), elementName);
		}
		elements.put(elementName, nsNetSuiteSchemaGlobalElement);
	}
	

	/**
	 * containsKey is checked instead of testing the get result, so a key mapped to null returns
	 * null rather than throwing.
	 */
	public NetSuiteSchemaGlobalElement getGlobalELementExists(XsdGlobalElementName objectRef) {
		if (elements.containsKey(objectRef)) {
			return elements.get(objectRef);
		} else {	
			throw new ConnectorNetSuiteDefinitionError("Can not find type definition for " + objectRef);
		}	
	}
	
	/**
	 * Returns the live map, and entries put into it directly skip the search row basic indexing in
	 * putGlobalELement.
	 */
	public Map<XsdGlobalElementName, NetSuiteSchemaGlobalElement> getGlobalElements() {
		return elements;
	}
	
	/**
	 * Null until a schema has been registered through putNetSuiteSchemaXsdWithPrefix.
	 */
	public NetSuiteWsdlVersion getNetSuiteWsdlVersion() {
		return definitionCommon.getNetSuiteWsdlVersion();
	}

	public String getWsdlServerUrl() {
		return definitionCommon.getWsdlServerUrl();
	}

	
	/**
	 * The value set here is what getWsdlServerUrl returns.
	 */
	public void setServiceUrl(String serviceUrl) {
		definitionCommon.setServiceUrl(serviceUrl);
	}
	
	public Map<String, XsdGlobalElementName> getSearchRowBasics() {
		return searchRowBasics;
	}

	public Map<String, NetSuiteOperationRootElements> getOperationRoots() {
		return operationRoots;
	}
	
}

/*
 * Holds state shared across a definition: the namespace prefix registry, the connector definition,
 * the WSDL version and the service URL. The version comes from the first target namespace passed
 * to putPreferedPrefix.
 */
package org.alrania.integration.design.netsuite.definition;

import java.io.Serializable;

@SuppressWarnings("serial")
public class NetSuiteDefinitionCommon implements Serializable {

	private final ConnectorNetSuiteNamespaces connectorNetsuiteNamespaces;
	private final NetSuiteDefinitionConnector definitionConnector;
	private NetSuiteWsdlVersion wsdlVersion = null;
	private String wsdlServerUrl = null;

	/**
	 * Null until putPreferedPrefix has produced a version.
	 */
	public NetSuiteWsdlVersion getNetSuiteWsdlVersion() {
		return wsdlVersion;
	}

	public NetSuiteDefinitionCommon() {
		this.connectorNetsuiteNamespaces = new ConnectorNetSuiteNamespaces();
		this.definitionConnector = new NetSuiteDefinitionConnector();
	}

	void putPreferedPrefix(String targetNamespace, String preferedPrefix) {
		// The version is resolved before the prefix is registered, on every call, but only the
		// first non-null result is kept.
		setNetSuiteWsdlVersion(targetNamespace);
		connectorNetsuiteNamespaces.putPreferedPrefix(targetNamespace, preferedPrefix);
	}

	public ConnectorNetSuiteNamespaces getConnectorNetSuiteNamespaces() {
		return connectorNetsuiteNamespaces;
	}

	public NetSuiteDefinitionConnector getDefinitionConnector() {
		return definitionConnector;
	}

	public String getWsdlServerUrl() {
		return wsdlServerUrl;
	}

	/**
	 * Fills the field that getWsdlServerUrl reads, despite the different name.
	 */
	public void setServiceUrl(String serviceUrl) {
		this.wsdlServerUrl = serviceUrl;
	}

	private void setNetSuiteWsdlVersion(String targetNamespace) {
		// If fromNamespace returns null, the field stays null and the next registered namespace
		// gets another chance to set it.
		if (wsdlVersion == null) {
			wsdlVersion = NetSuiteWsdlVersionFactory
					.fromNamespace(targetNamespace);
		}
	}

}

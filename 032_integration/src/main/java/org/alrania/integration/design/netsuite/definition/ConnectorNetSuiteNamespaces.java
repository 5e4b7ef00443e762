/*
 * Answers which namespace and prefix each kind of element uses by delegating to a
 * NetSuiteNamespacePreferedPrefix registry. BaseRef and record elements map to the message
 * namespace and prefix, and record responses map to the core namespace. Prefixes are registered
 * only through the package-private putPreferedPrefix, which NetSuiteDefinitionCommon calls.
 */
package org.alrania.integration.design.netsuite.definition;

import java.io.Serializable;

public class ConnectorNetSuiteNamespaces implements Serializable {
	
	public static final String XsdNamespace = "http://www.w3.org/2001/XMLSchema";

	private final NetSuiteNamespacePreferedPrefix preferredNamespacePrefix;

	public ConnectorNetSuiteNamespaces() {
		this.preferredNamespacePrefix = new NetSuiteNamespacePreferedPrefix();
	}

	/**
	 * Package-private, so only code in this package can add prefixes.
	 */
	void putPreferedPrefix(String targetNamespace, String preferedPrefix) {
		preferredNamespacePrefix.putPreferedPrefix(targetNamespace, preferedPrefix);
	}

	public NetSuiteNamespacePreferedPrefix getNamespacePreferedPrefix() {
		return preferredNamespacePrefix;
	}

	public String getMessageNamespace() {
		return preferredNamespacePrefix.getMessageNamespace();
	}

	public String getCoreNamespace() {
		return preferredNamespacePrefix.getCoreNamespace();
	}

	public String getBaseRefElementNamespace() {
		return getMessageNamespace();
	}

	public String getRecordElementNamespace() {
		return getMessageNamespace();
	}

	/**
	 * Record responses use the core namespace even though the record element, with the same local
	 * name, uses the message namespace.
	 */
	public String getRecordResponseElementNamespace() {		
		return getCoreNamespace();
	}

	public String getMessageNamespacePrefix() {
		return preferredNamespacePrefix.getMessageNamespacePrefix();
	}

	public String getCoreNamespacePrefix() {
		return preferredNamespacePrefix.getCoreNamespacePrefix();
	}

	public String getBaseRefElementNamespacePrefix() {
		return getMessageNamespacePrefix();
	}

	public String getRecordElementNamespacePrefix() {
		return getMessageNamespacePrefix();
	}
}

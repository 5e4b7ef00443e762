/*
 * Remembers the first message namespace and the first core namespace found in a series of target
 * namespaces, recognized by the "urn:messages_" and "urn:core_" prefixes. Callers pass candidates
 * to setCoreNamespace until isNotSet turns false, then read them. The getters throw when their
 * namespace was never found.
 */
package org.alrania.integration.design.netsuite.definition;

import java.io.Serializable;

import org.alrania.integration.design.exception.ConnectorNetSuiteDefinitionError;

@SuppressWarnings("serial")
public class ConnectorCoreNamespaces implements Serializable {

	private static final String messageNamespaceKey = "urn:messages_";
	private static final String coreNamespaceKey = "urn:core_";

	private String messageNamespace = null;
	private String coreNamespace = null;

	public void setCoreNamespace(String targetNamespace) {
		// The first match wins and later matching namespaces are ignored, and a namespace that
		// matches neither prefix leaves both fields unchanged.
		if (messageNamespace == null && isMessageNamespace(targetNamespace)) {
			messageNamespace = targetNamespace;
		}
		if (coreNamespace == null && isCoreNamespace(targetNamespace)) {
			coreNamespace = targetNamespace;
		}
	}
	
	public boolean isNotSet() {
		return messageNamespace == null || coreNamespace == null;
	}

	/**
	 * startsWith throws NullPointerException for a null namespace.
	 */
	public static boolean isMessageNamespace(String targetNamespace) {
		return targetNamespace.startsWith(messageNamespaceKey);
	}

	public static boolean isCoreNamespace(String targetNamespace) {
		return targetNamespace.startsWith(coreNamespaceKey);
	}

	public String getMessageNamespace() {
		checkNamespace(messageNamespace);
		return messageNamespace;
	}

	public String getCoreNamespace() {
		checkNamespace(coreNamespace);
		return coreNamespace;
	}

	private static void checkNamespace(String namespace) {
		if (namespace == null) {
			throw new ConnectorNetSuiteDefinitionError("no definition for namespace " + namespace);
		}
	}
}

/*
 * Records a preferred prefix for each namespace, keeping the first non-empty prefix given and
 * ignoring later ones. Each newly recorded namespace is also passed to ConnectorCoreNamespaces,
 * which reports the message and core namespaces. The prefix getters throw
 * ConnectorNetSuiteDefinitionError when a namespace has no prefix.
 */
package org.alrania.integration.design.netsuite.definition;

import com.google.common.base.Strings;
import com.google.common.collect.Maps;

import java.io.Serializable;
import java.util.Map;

import org.alrania.integration.design.exception.ConnectorNetSuiteDefinitionError;

// keeps the first non-empty prefix registered for each namespace
public class NetSuiteNamespacePreferedPrefix implements Serializable{
	private final Map<String, String> namespacePrefix = Maps.newHashMap();
	private final ConnectorCoreNamespaces coreNamespaces = new ConnectorCoreNamespaces();

	public void putPreferedPrefix(final String namespace, final String prefix) {
		if (Strings.isNullOrEmpty(prefix)) {
			return;
		}

		if (this.namespacePrefix.containsKey(namespace)) {
			return;
		}

		// Only namespaces that arrive with a prefix and are not yet recorded reach the
		// core-namespace tracker.
		this.coreNamespaces.setCoreNamespace(namespace);
		this.namespacePrefix.put(namespace, prefix);
	}

	public Map<String, String> getNamespacePrefix(){
		// Returns the live map, not a copy.
		return this.namespacePrefix;
	}

	public String getMessageNamespace() {
		return this.coreNamespaces.getMessageNamespace();
	}

	public String getCoreNamespace() {
		return this.coreNamespaces.getCoreNamespace();
	}

	public String getMessageNamespacePrefix() {
		// Throws if the message namespace was never registered with a prefix.
		return getPrefixExists(getMessageNamespace());
	}

	public String getCoreNamespacePrefix() {
		return getPrefixExists(getCoreNamespace());
	}

	public String getPrefixExists(final String namespace) {
		String prefix = this.namespacePrefix.get(namespace);
		if (Strings.isNullOrEmpty(prefix)) {
			throw new ConnectorNetSuiteDefinitionError("no prefix for namespace " + namespace);
		}
		return prefix;
	}
}

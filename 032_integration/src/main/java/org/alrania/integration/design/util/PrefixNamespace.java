/*
 * Tracks namespace prefix bindings as a stack per prefix for nested scopes, plus a flat map of the
 * bindings declared since the last clear. startPrefixMapping pushes a binding and records it as
 * current, and endPrefixMapping pops one. The lookup methods read the top of each stack.
 * clearWithCurrentPrefixNamespaces empties only the current map and leaves the stacks intact.
 */
package org.alrania.integration.design.util;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.alrania.integration.design.exception.ConnectorNetSuiteDefinitionError;

/**
 * This class store the prefix namespace mapping information in multi level
 * 
 *
 */
public class PrefixNamespace {

	/**
	 * Maps a prefix to its namespaces, with the innermost binding last.
	 */
	Map<String, List<String>> prefixNamespaces = Maps.newHashMap();

	Map<String, String> currentPrefixNamespaces = Maps.newHashMap();

	public void startPrefixMappingExists(String prefix, String namespace) {
		// Skips a prefix already declared since the last clear, so repeated declarations push only
		// once.
		if (currentPrefixNamespaces.containsKey(prefix)) {
			return;
		}
		startPrefixMapping(prefix, namespace);
	}

	public void startPrefixMapping(String prefix, String namespace) {
		currentPrefixNamespaces.put(prefix, namespace);
		List<String> namespaces = prefixNamespaces.get(prefix);
		if (namespaces == null) {
			namespaces = Lists.newArrayList();
			prefixNamespaces.put(prefix, namespaces);
		}
		namespaces.add(namespace);
	}

	public void endPrefixMapping(String prefix) {
		List<String> namespaces = prefixNamespaces.get(prefix);
		// Pops one binding. When at most one remains, the whole prefix is removed, e.g. stack [a,
		// b] becomes [a], and a further call drops the prefix. The current map is not changed.
		if (namespaces != null && namespaces.size() > 1) {
			namespaces.remove(namespaces.size() - 1);
		} else {
			prefixNamespaces.remove(prefix);
		}
	}

	public void clearWithCurrentPrefixNamespaces() {
		if (!currentPrefixNamespaces.isEmpty()) {
			currentPrefixNamespaces.clear();
		}

	}

	/**
	 * 
	 * @return prefix namespaces currently defined. I.e. key is prefix, value is
	 *         namespace
	 */
	public Map<String, String> getCurrentPrefixNamespaces() {
		return currentPrefixNamespaces;
	}

	/**
	 * 
	 * @return all the prefix and namespaces defined till now
	 */
	public Map<String, String> getPrefixNamespaces() {
		Map<String, String> prefixNamespacesAll = Maps.newHashMap();
		for (Map.Entry<String, List<String>> prefixNamespace : prefixNamespaces
				.entrySet()) {
			List<String> namespaces = prefixNamespace.getValue();
			if (namespaces != null && namespaces.size() > 0) {
				prefixNamespacesAll.put(prefixNamespace.getKey(),
						namespaces.get(namespaces.size() - 1));
			}
		}
		return prefixNamespacesAll;
	}
	
	public String getPrefix(String namespace) {
		// Checks only the innermost binding of each prefix. If several prefixes match, HashMap
		// iteration order decides which is returned; if none matches, the result is null.
		for(Map.Entry<String, List<String>> prefixNamespace :prefixNamespaces.entrySet() ) {
			List<String> namespaces = prefixNamespace.getValue();
			if(namespaces != null && namespaces.size() > 0) {
				if(namespace.equals(namespaces.get(namespaces.size() -1 ))) {
					return prefixNamespace.getKey();
				}
			}
		}
		return null;
	}

	/**
	 * @param prefix
	 *            argument prefix
	 * @return namespace for prefix. This method can return null value
	 */
	public String getNamespace(String prefix) {
		List<String> namespaces =  prefixNamespaces.get(prefix);
		if(namespaces != null && namespaces.size() > 0) {
			return namespaces.get(namespaces.size() -1 );
		}
		return null;
	}
	
	/**
	 * 
	 * @param prefix prefix
	 * @return non null namespace
	 */
	public String getNamespaceExists(String prefix) {
		String namespace = getNamespace(prefix);
		// An empty-string namespace counts as missing and throws, like an unbound prefix.
		if(Strings.isNullOrEmpty(namespace)) {
			throw new ConnectorNetSuiteDefinitionError("No namespace found for prefix " + prefix);
		} else {
			return namespace;
		}
	}
	
	

}

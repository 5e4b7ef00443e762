/*
 * Wraps one basic search object's full field set with the namespace prefixes and an optional
 * special field. Most queries are delegated to the field set. When a special field is present and
 * required, its name is added to the field list.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record;

import com.google.common.collect.Sets;

import java.util.List;
import java.util.Set;

import org.alrania.integration.client.ui.connector.netsuite.search.definition.NetSuiteSearchNamespacePrefixes;
import org.alrania.integration.client.ui.connector.netsuite.search.definition.SearchField;

public class NetSuiteSearchBasic {

	private final NetSuiteSearchObjectAllFields searchBasic;

	private final NetSuiteSearchNamespacePrefixes namespacePrefix;

	/**
	 * May be null; the factory sets it only for the main basic object.
	 */
	private final NetSuiteSearchObjectSpecialField objectSpecialField;

	public NetSuiteSearchBasic(NetSuiteSearchObjectAllFields searchBasic,
			NetSuiteSearchNamespacePrefixes namespacePrefix, NetSuiteSearchObjectSpecialField objectSpecialField) {
		this.namespacePrefix = namespacePrefix;
		this.searchBasic = searchBasic;
		this.objectSpecialField = objectSpecialField;
	}

	public NetSuiteSearchNamespacePrefixes getNamespacePrefix() {
		return namespacePrefix;
	}

	/**
	 * Delegates to the special field, so one must have been given.
	 */
	public void setCustomSearchSubtypes(List<String> subtypes) {
		objectSpecialField.setCustomSearchSubtypes(subtypes);
	}

	public String getSearchObjectLocalName() {
		return searchBasic.getSearchObjectLocalName();
	}

	public String getSearchObjectNamespace() {
		return searchBasic.getSearchObjectNamespace();
	}

	/**
	 * Returns false when no special field was given, so callers need no null check.
	 */
	public boolean requireSpecialField() {
		return objectSpecialField != null && objectSpecialField.requireSpecialField();
	}

	public NetSuiteSearchObjectSpecialField getNetSuiteSearchObjectSpecialField() {
		return objectSpecialField;
	}

	// Passes the special field's name along only when one is required.
	public List<String> getFieldNames() {
		String specialFieldName = null;

		if (requireSpecialField()) {
			specialFieldName = objectSpecialField.getFieldName();
		}

		return searchBasic.getFieldNames(specialFieldName);
	}

	public SearchField getSearchField(String fieldName) {
		return searchBasic.getSearchField(fieldName);
	}

	public NetSuiteSearchObjectCustomFields getNetSuiteSearchObjectCustomFields() {
		return searchBasic.getNetSuiteSearchObjectCustomFields();
	}

	public boolean isCustomField(String fieldName) {
		return searchBasic.isCustomField(fieldName);
	}

	public Integer getFieldIndex(String fieldName) {
		return searchBasic.getFieldIndex(fieldName);
	}

	/**
	 * Returns a new empty set on each call; nothing is collected into it.
	 */
	public Set<String> getNamespaces() {
		return Sets.newHashSet();
	}
}

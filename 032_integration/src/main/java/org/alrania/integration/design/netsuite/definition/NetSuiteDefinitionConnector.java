/*
 * Holds three ConnectorNetSuiteDerivedTypes tables (records, search rows and record references)
 * plus a set of search record type names, and answers lookups against them. The setters must run
 * before the queries. Only the record-ref methods check for an unset table; the record and
 * search-row methods call their table directly. isReplacedBaseType and isStardardObject use a
 * boolean flag to choose between the search-row table and the record table.
 */
package org.alrania.integration.design.netsuite.definition;

import com.google.common.collect.Sets;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

import org.alrania.integration.design.netsuite.config.NetSuiteConfig;
import org.alrania.integration.design.util.XsdGlobalElementName;

/**
 * connector classes for NetSuiteDefinition
 *
 */
public class NetSuiteDefinitionConnector implements Serializable{
	private ConnectorNetSuiteDerivedTypes recordDeriveType = null; // all record's DerivedTypes;

	private ConnectorNetSuiteDerivedTypes searchRowDeriveType = null; // searchRow's DerivedTypes;
	private ConnectorNetSuiteDerivedTypes recordRefDeriveType = null; // recordRef's DerivedTypes;
	/**
	 * Names checked first by isStardardObject for search rows, and passed as the filter to
	 * getRecordTypes when a search object is requested.
	 */
	private Set<String> searchRecordTypeNamePattern = null;

	public void setRecordDeriveType(ConnectorNetSuiteDerivedTypes recordDeriveType){
		this.recordDeriveType = recordDeriveType;
	}

	public ConnectorNetSuiteDerivedTypes getRecordDeriveType(){
		return recordDeriveType;
	};

	public void setSearchRowDeriveType(ConnectorNetSuiteDerivedTypes searchRowDeriveType) {
		this.searchRowDeriveType = searchRowDeriveType;
	}

	public void setRecordRefDeriveType(ConnectorNetSuiteDerivedTypes recordRefDeriveType) {
		this.recordRefDeriveType = recordRefDeriveType;
	}

	public ConnectorNetSuiteDerivedTypes getRecordRefDeriveType(){
		return recordRefDeriveType;
	};

	/**
	 * Returns false instead of failing when no record-ref table has been set.
	 */
	public boolean isRecordRefBaseType(XsdGlobalElementName baseTypeName) {
		if (recordRefDeriveType == null) {
			return false;
		}
		return recordRefDeriveType.isBaseType(baseTypeName);
	}

	/**
	 * Resolves each key of the record-ref table to its derived object and collects the results in
	 * a hash set, so equal results collapse into one entry. Returns null, not an empty set, when
	 * the table is unset.
	 */
	private Set<XsdGlobalElementName> getRecordRefDerivedTypes() {
		if (recordRefDeriveType == null) {
			return null;
		}
		Set<XsdGlobalElementName> set = Sets.newHashSet();
		Set<String> keySet = recordRefDeriveType.getKeySet();
		for (String key : keySet) {
			XsdGlobalElementName obj = recordRefDeriveType.getDerivedObjectExists(key);
			set.add(obj);
		}
		return set;
	}

	public void setSearchRecordTypeNamePattern(Set<String> searchRecordTypeNamePattern) {
		this.searchRecordTypeNamePattern = searchRecordTypeNamePattern;
	}

	/**
	 * derived types were replaced with the same names type
	 * return true only if the base class was replaced
	 */
	public boolean isReplacedBaseType(boolean isSearchRow, XsdGlobalElementName baseTypeName) {
		// A true isSearchRow consults searchRowDeriveType; a false one consults recordDeriveType.
		return isSearchRow ? this.isSearchRowBaseType(baseTypeName)  : isRecordBaseType(baseTypeName);
	}

	public boolean isRecordBaseType(XsdGlobalElementName baseTypeName){
		return recordDeriveType.isBaseType(baseTypeName);
	}

	public boolean isSearchRowBaseType(XsdGlobalElementName baseTypeName){
		return searchRowDeriveType.isBaseType(baseTypeName);
	}

	public XsdGlobalElementName getSearchRowDerivedObjectExists(String objectName){
		return searchRowDeriveType.getDerivedObjectExists(objectName);
	}

	public XsdGlobalElementName getRecordDerivedObjectExists(String recordDerivedObjectName){
		return recordDeriveType.getDerivedObjectExists(recordDerivedObjectName);
	}
	/**
	 * For search rows, a name found in the pattern set is standard; otherwise the answer is
	 * whatever config.isCustomSearchObject returns. For records, the answer is whether the record
	 * table has the name as a key.
	 */
	public boolean isStardardObject(boolean isSearchRow, String objectName, NetSuiteConfig config){
		if(isSearchRow){
			if(searchRecordTypeNamePattern.contains(objectName)){
				return true;
			}

			return config.isCustomSearchObject(objectName);
		} else {
			return recordDeriveType.containsKey(objectName);
		}
	}

	public Map<String, String> getRecordTypes(boolean isSearchObject){
		// Non-search requests pass null as the filter to recordDeriveType.getRecordTypes; search
		// requests pass the pattern set.
		Set<String> recordSearch = isSearchObject ? searchRecordTypeNamePattern : null;
		return recordDeriveType.getRecordTypes(recordSearch);
	}

	/**
	 * Returns the held set itself, not a copy.
	 */
	public Set<String> getSearchRecordTypeNamePattern() {
		return searchRecordTypeNamePattern;
	}
}

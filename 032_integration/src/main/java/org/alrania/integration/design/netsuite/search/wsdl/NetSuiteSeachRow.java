/*
 * Holds a named search row and a map from each row-basic name to an XsdGlobalElementName built
 * from a namespace and local name. put fills the map and getRowBasics exposes it.
 */
package org.alrania.integration.design.netsuite.search.wsdl;

import com.google.common.collect.Maps;

import java.io.Serializable;
import java.util.Map;

import org.alrania.integration.design.util.XsdGlobalElementName;

public class NetSuiteSeachRow implements Serializable {
	private final Map<String,XsdGlobalElementName> searchRowBasic = Maps.newHashMap();
	private final String searchRowName;
	public NetSuiteSeachRow(String searchRowName) {
		super();
		this.searchRowName = searchRowName;
	}
	public void put(String name, String namespace, String localName) {
		XsdGlobalElementName element = XsdGlobalElementName.newType(namespace, localName);
		// A repeated name replaces the earlier element, since the map keeps one entry per name.
		searchRowBasic.put(name, element);
	}
	public String getSearchRowName() {
		return searchRowName;
	}
	/**
	 * 
	 * @return map of rowbasic name to its global element name
	 */
	public Map<String, XsdGlobalElementName> getRowBasics() {
		// Returns the backing map itself, so entries a caller adds or removes are seen by later
		// readers.
		return searchRowBasic;
	}
	
}

/*
 * Keeps the NetSuiteSeachRow for each search object name, plus a set of object names that have an
 * advanced search. addAdvancedSearch stores the name after NetSuiteSearchObjectName converts it,
 * so hasAdvancedSearch must be asked with that converted object name, not the raw search name.
 */
package org.alrania.integration.design.netsuite.search.wsdl;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteSearchObjectName;

public class NetSuiteSeachRows implements Serializable {
	
	private final Map<String, NetSuiteSeachRow> searchRows = Maps.newHashMap();
	private final Set<String> advancedSearch = Sets.newHashSet(); 
	
	public void addAdvancedSearch(String searchName) {
		String objectName = NetSuiteSearchObjectName.getObjectNameFromSearchAdvanced(searchName);
		advancedSearch.add(objectName);
	}

	public boolean hasAdvancedSearch(String searchName) {
		return advancedSearch.contains(searchName);
	}
	
	public void put(String searchObjectName, NetSuiteSeachRow rows) {
		searchRows.put(searchObjectName, rows);
	}
	
	public NetSuiteSeachRow getNSSeachRow(String searchObjectName) {
		// Returns null when no row was put under this name.
		return searchRows.get(searchObjectName);
	}
	
	
}

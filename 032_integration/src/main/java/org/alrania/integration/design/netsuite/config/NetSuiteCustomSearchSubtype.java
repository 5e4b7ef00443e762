/*
 * Value type that pairs a search object name with an optional NetSuite subtype and the names of
 * the response objects. Ordering uses only the object name.
 */
package org.alrania.integration.design.netsuite.config;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/*
 * This class hold the Subtype information for NetSuite advanced search
 * It also hold the response object names of the NetSuite response object for NetSuite advanced search.
 */

@SuppressWarnings("serial")
public class NetSuiteCustomSearchSubtype implements Serializable, Comparable<NetSuiteCustomSearchSubtype> {
	
	private final String searchObject;
	private final String searchNetSuiteSubType;
	private final List<String> searchResponseObjectNames;
	
	/**
	 * Subtype and response names stay null here, so callers of getSearchResponseObjectNames must
	 * handle a null list.
	 */
	public NetSuiteCustomSearchSubtype(String objectName) {
		this.searchObject = objectName;
		searchNetSuiteSubType = null;
		searchResponseObjectNames = null;
	}
	
	public NetSuiteCustomSearchSubtype(String objectName, String netSuiteSubType, String ... searchResponseNames) {
		// Arrays.asList gives a fixed-size list backed by the varargs array, and passing no names
		// yields an empty list rather than null.
		this(objectName, netSuiteSubType, Arrays.asList(searchResponseNames));
	}

	public NetSuiteCustomSearchSubtype(String objectName, String netSuiteSubType, List<String> searchReponseObjectNames) {
		this.searchObject = objectName;
		this.searchNetSuiteSubType = netSuiteSubType;
		this.searchResponseObjectNames = searchReponseObjectNames;
	}
	
	@Override
	public int compareTo(NetSuiteCustomSearchSubtype o) {
		// Two subtypes with the same object name compare as 0 even if their subtypes differ, and a
		// null object name throws NullPointerException.
		return this.searchObject.compareTo(o.searchObject);
	}

	public String getSearchObject() {
		return searchObject;
	}

	public String getSearchNetSuiteSubType() {
		return searchNetSuiteSubType;
	}

	public List<String> getSearchResponseObjectNames() {
		return searchResponseObjectNames;
	}
}

/*
 * Pairs a NetSuiteSearchWsdl with a NetSuiteSeachRows in one serializable holder. Both are fixed
 * at construction, and the two getters hand back those same instances to every caller.
 */
package org.alrania.integration.design.netsuite.search.wsdl;

import java.io.Serializable;

public class NetSuiteDefinitionSearch implements Serializable {

	private final NetSuiteSearchWsdl searchWsdl;

	private final NetSuiteSeachRows searchRows;

	public NetSuiteDefinitionSearch(NetSuiteSearchWsdl searchWsdl,
			NetSuiteSeachRows searchRows) {
		super();
		this.searchWsdl = searchWsdl;
		this.searchRows = searchRows;
	}

	public final NetSuiteSeachRows getNSSeachRows() {
		return searchRows;
	}

	public final NetSuiteSearchWsdl getNetSuiteSearchWsdl() {
		return searchWsdl;
	}

}

/*
 * Adds a NetSuite query's XML to the search values collected for NetSuite functions. The cast
 * expects every function passed in to be a NetSuiteQuery, which matches how NetSuiteQueryConfig
 * installs it.
 */
package org.alrania.integration.client.ui.connector.netsuite.search;

import java.util.List;

import org.alrania.integration.client.ui.connector.netsuite.function.NetSuiteFunctionSearchValues;
import org.alrania.integration.data.connector.NetSuiteFunction;
import org.alrania.integration.data.connector.NetSuiteQuery;

public final class NetSuiteQuerySearchValues extends NetSuiteFunctionSearchValues {

	@Override
	protected void addTypeSpecificValues(NetSuiteFunction function, List<String> values) {
		values.add(((NetSuiteQuery) function).getQueryXml());
	}
}

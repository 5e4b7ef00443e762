/*
 * Turns stored schema texts into a search definition. NetSuiteSearchWsdlCreator first parses every
 * schema into a NetSuiteSearchWsdl. The search objects it collected are then walked to build one
 * row for each object whose name passes isSearchRow. The parsed search and the rows are wrapped
 * together in a NetSuiteDefinitionSearch, and names accepted by isSearchAdvanced are also recorded
 * as advanced searches.
 */
package org.alrania.integration.server.netsuite.wsdl;

import java.util.List;
import java.util.Map;

import org.alrania.integration.design.netsuite.definition.ConnectorNetSuiteNamespaces;
import org.alrania.integration.design.netsuite.search.wsdl.NetSuiteDefinitionSearch;
import org.alrania.integration.design.netsuite.search.wsdl.NetSuiteSeachRow;
import org.alrania.integration.design.netsuite.search.wsdl.NetSuiteSeachRows;
import org.alrania.integration.design.netsuite.search.wsdl.NetSuiteSearchField;
import org.alrania.integration.design.netsuite.search.wsdl.NetSuiteSearchWsdl;
import org.alrania.integration.design.util.XsdGlobalElementName;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteSearchObjectName;

public class NetSuiteDefinitionSearchFactory
{

	/**
	 * Parses the schemas in the given contents and builds the search definition
	 * together with its search rows.
	 */
	public static NetSuiteDefinitionSearch create(NetSuiteWsdlContents wsdlContents, ConnectorNetSuiteNamespaces ns)
	{
		NetSuiteSearchWsdl wsdlSearch = NetSuiteSearchWsdlCreator.newNetSuiteSearchWsdl(wsdlContents, ns);
		NetSuiteSeachRows rows = buildNSSeachRows(wsdlSearch.getSearchObjects());
		return new NetSuiteDefinitionSearch(wsdlSearch, rows);
	}
	
	private static NetSuiteSeachRows buildNSSeachRows(Map<XsdGlobalElementName, List<NetSuiteSearchField>> map)
	{
		NetSuiteSeachRows rows = new NetSuiteSeachRows();
		for(Map.Entry<XsdGlobalElementName, List<NetSuiteSearchField>> entry : map.entrySet())
		{
			String objectName= entry.getKey().getLocalName();
			// The advanced-search check runs before the row filter, so a name is recorded as
			// advanced even when it is then skipped as a non-row, and a name passing both checks
			// is handled both ways.
			if(NetSuiteSearchObjectName.isSearchAdvanced(objectName))
			{
				rows.addAdvancedSearch(objectName);
			}
			if(!NetSuiteSearchObjectName.isSearchRow(objectName))
			{
				continue;
			}
			String rowsName= objectName;
			NetSuiteSeachRow row = new NetSuiteSeachRow(objectName);
			rows.put(rowsName, row);
			List<NetSuiteSearchField> fields = entry.getValue();
			// Each field keeps its name plus the namespace and local part of its XSD type, added
			// in list order.
			for(NetSuiteSearchField field : fields)
			{
				row.put(field.getFieldName(), field.getFieldTypeNamespace(), field.getFieldTypeLocalName());
			}
		}
		return rows;	
		
	}

}

/*
 * Computes which record object names have a supported search type. The search base type is
 * SearchRecordBasic when the definition has it and SearchRecord otherwise. Each supported subtype
 * name is mapped to its object name, and only names found in the given record key set are kept.
 */
package org.alrania.integration.server.netsuite.factory;

import com.google.common.collect.Sets;

import java.util.Set;

import org.alrania.integration.design.netsuite.definition.ConnectorNetSuiteDerivedTypes;
import org.alrania.integration.design.netsuite.definition.NetSuiteDefinition;
import org.alrania.integration.design.netsuite.definition.NetSuiteDerivedTypes;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteSearchObjectName;

public class NetSuiteSearchObjectListFactory {
	/**
	 * This set is cleared and refilled on each call and returned directly, so an earlier result
	 * changes when the method runs again.
	 */
	private final Set<String> searchRecordTypeNamePattern = Sets.newHashSet();
	private final NetSuiteDefinition wsdlDef;

	public NetSuiteSearchObjectListFactory(NetSuiteDefinition netSuiteDefinition) {
		this.wsdlDef = netSuiteDefinition;
	}

	public Set<String> getSearchObjectNamePattern(Set<String> recordDeriveTypeKeySet) {
		this.searchRecordTypeNamePattern.clear();

		NetSuiteDerivedTypes derivedTypes = wsdlDef.getDerivedTypes();
		if (derivedTypes.hasBaseType("SearchRecordBasic")) {
			ConnectorNetSuiteDerivedTypes searchRecordTypes = new ConnectorNetSuiteDerivedTypes("SearchRecordBasic", derivedTypes);
			processSearchObjectNamePattern(searchRecordTypes.getKeySet(), recordDeriveTypeKeySet);
		} else {
			ConnectorNetSuiteDerivedTypes searchRecordTypes = new ConnectorNetSuiteDerivedTypes("SearchRecord", derivedTypes);
			processSearchObjectNamePattern(searchRecordTypes.getKeySet(), recordDeriveTypeKeySet);
		}

		return searchRecordTypeNamePattern;
	}

	private void processSearchObjectNamePattern(
			Set<String> searchRecordTypeKeySet,
			Set<String> recordTypeKeySet)
	{
		for (String searchType : searchRecordTypeKeySet) {
			if (NetSuiteSearchObjectName.isSupportedSearchObject(searchType)) {
				String objectNameFromSearchBasic = NetSuiteSearchObjectName.getObjectNameFromSearchBasic(searchType);
				// A supported search type whose object name is not a record subtype key is
				// dropped.
				if (recordTypeKeySet.contains(objectNameFromSearchBasic)) {
					searchRecordTypeNamePattern.add(objectNameFromSearchBasic);
				}
			}
		}
	}
}

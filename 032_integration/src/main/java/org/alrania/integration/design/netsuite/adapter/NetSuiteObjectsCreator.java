/*
 * Turns a selected operation into the NetSuiteObjects that describe its types. Each name is
 * resolved to an XSD global element through the connector definition and, for searches, through
 * the configured custom searches. Advanced or saved search responses become a single search-row
 * type, and deletes get an empty standard group. Custom searches map to the response object names
 * their subtypes list. Other operations get one standard or custom record type.
 */
package org.alrania.integration.design.netsuite.adapter;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.design.exception.ConnectorNetSuiteDesignRuntimeException;
import org.alrania.integration.design.netsuite.config.NetSuiteConfig;
import org.alrania.integration.design.netsuite.config.NetSuiteCustomSearchSubtype;
import org.alrania.integration.design.netsuite.definition.NetSuiteDefinitionConnector;
import org.alrania.integration.design.util.XsdGlobalElementName;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteConnectorObject;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteCustomSearch;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteSearchObjectName;

public class NetSuiteObjectsCreator {

	private final NetSuiteConfig config;
	private final NetSuiteDefinitionConnector connectorDef;

	public NetSuiteObjectsCreator(NetSuiteDefinitionConnector connectorDef
			, NetSuiteConfig config) {
		this.connectorDef = connectorDef;
		this.config = config;
	}

	/**
	 * The search-row check comes first: only searches whose advanced properties are advanced or
	 * saved take the row path, and every other operation goes to record resolution.
	 */
	public NetSuiteObjects getNSConnectorObjects(NetSuiteSelectedObject nsConnectorObject) {

		if (nsConnectorObject.responseIsSearchRow()) {
			return getSearchRowObjects(nsConnectorObject);
		}
		return getRecordObjects(nsConnectorObject);
	}

	private NetSuiteObjects getSearchRowObjects(NetSuiteSelectedObject selectedObject) {
		boolean isStandardObject = !selectedObject.isCustomObject();
		NetSuiteObjects nsConnectorObjects = new NetSuiteObjects(isStandardObject, selectedObject);
		// A standard object's name may be replaced by its custom search's object name, while a
		// custom object keeps its own name here.
		String searchObjectName = isStandardObject
				? getSearchObjectName(selectedObject.getNetSuiteConnectorObject())
				: selectedObject.getNetSuiteConnectorObject().getName();
		nsConnectorObjects.add(getSearchRowType(isStandardObject, searchObjectName));
		return nsConnectorObjects;
	}

	private NetSuiteObject getSearchRowType(boolean isStandardObject, String objectName) {

		String searchRowClass = getTypeSearchRowType(isStandardObject, objectName);
		XsdGlobalElementName searchRowDerivedObject = connectorDef.getSearchRowDerivedObjectExists(searchRowClass);
		// Standard row types take their element name from the resolved type. Custom ones keep the
		// custom record's own name while sharing the CustomRecord row type.
		return isStandardObject ?
				new NetSuiteObject(searchRowDerivedObject) :
				new NetSuiteObject(objectName, searchRowDerivedObject);

	}

	public static String getTypeSearchRowType(boolean isStandardObject, String objectName) {
		// Every custom record shares one search-row type, so only the name CustomRecord is
		// converted.
		String searchObjectName = isStandardObject ? objectName : "CustomRecord";
		return NetSuiteSearchObjectName.getSearchRowFromObjectName(searchObjectName);
	}

	public String getSearchObjectName(NetSuiteConnectorObject nsConnectorObject) {
		// For standard objects this consults the config and can throw for an unregistered custom
		// search; custom objects never reach the config.
		if (!nsConnectorObject.isCustomObject()) {
			NetSuiteCustomSearch customSearch = getNetSuiteCustomSearch(nsConnectorObject);
			if (customSearch != null) {
				//Rowの型を定義されているCustomSearch
				return customSearch.getCustomSearchObjectName();
			}
			//Rowの型を定義されていないSearch
			return nsConnectorObject.getName();
		}
		//CustomRecordの定義されたCustomSearch
		return "CustomRecord";
	}

	private NetSuiteCustomSearch getNetSuiteCustomSearch(NetSuiteConnectorObject selectedNSConnectorObject) {
		NetSuiteCustomSearch customSearch = config
				.getNetSuiteCustomSearch(selectedNSConnectorObject.getKey());
		// A missing entry is allowed for an ordinary search, which then falls back to the object's
		// own name, but an object flagged as a custom search must have one.
		if (customSearch == null && selectedNSConnectorObject.isCustomSearch()) {
			throw new ConnectorNetSuiteDesignRuntimeException
				(selectedNSConnectorObject.getKey() + " is invalid custom search object ");
		}
		return customSearch;

	}

	private NetSuiteObjects getRecordObjects(NetSuiteSelectedObject selectedObject) {
		// A delete gets a standard group with no record objects, so asRequestObject on it throws.
		if (selectedObject.isDelete()) {
			return new NetSuiteObjects(true, selectedObject);
		}
		if (selectedObject.isSearch()) {
			String key = selectedObject.getNetSuiteConnectorObject().getKey();
			NetSuiteCustomSearch customSearch = getNetSuiteCustomSearch(selectedObject.getNetSuiteConnectorObject());
			if (customSearch != null) {
				// The subtype is looked up under the selected object's own key. A null result
				// marks a generic custom search, whose response types come from the objects named
				// in the request.
				NetSuiteCustomSearchSubtype customSearchSubtype = customSearch.get(key);
				if (isGenericCustomSearch(customSearchSubtype)) {
					// A generic search collects the response names of every requested subtype and
					// marks the group alwaysOneOf.
					return newStandardNetSuiteConnectorObjects(selectedObject
							, getResponseObjects(selectedObject.getSearchRequestObjects(), customSearch), true);
				}
				return newStandardNetSuiteConnectorObjects(selectedObject, customSearchSubtype.getSearchResponseObjectNames());
			}
		}
		// A search without a config entry, and not flagged as a custom search, also reaches this
		// point and resolves as a plain record.
		if (selectedObject.isCustomObject()) {
			return newCustomNetSuiteConnectorObjects(selectedObject);
		}
		return newStandardNetSuiteConnectorObjects(selectedObject);
	}

	private static boolean isGenericCustomSearch(NetSuiteCustomSearchSubtype customSearchSubtype) {
		return customSearchSubtype == null;
	}

	private static List<String> getResponseObjects(
			List<String> searchRequestObjects
			, NetSuiteCustomSearch customSearch) {

		List<String> responseObjects = Lists.newArrayList();
		// Order follows the request list and duplicates are kept. For example, requests [a, b]
		// whose subtypes list [X] and [Y, Z] give [X, Y, Z]. An empty request list gives an empty
		// group, and any key without a subtype stops the whole build.
		for (String key : searchRequestObjects) {
			NetSuiteCustomSearchSubtype searchSubtype = customSearch.get(key);
			if (searchSubtype == null) {
				throw new ConnectorNetSuiteDesignRuntimeException
					("No custom search def for" + key);
			}
			responseObjects.addAll(searchSubtype.getSearchResponseObjectNames());
		}
		return responseObjects;
	}

	private NetSuiteObject getRecordType(boolean isStandardObject, String objectName) {
		// As with search rows, every custom record resolves to the single CustomRecord record
		// type, while the element name keeps the custom record's name.
		String searchObjectName = isStandardObject ? objectName : "CustomRecord";
		XsdGlobalElementName recordXsdGlobalElement = connectorDef.getRecordDerivedObjectExists(searchObjectName);
		return isStandardObject ?
				new NetSuiteObject(recordXsdGlobalElement) :
				new NetSuiteObject(objectName, recordXsdGlobalElement);
	}

	private NetSuiteObject getStandardRecordType(String objectName) {
		return getRecordType(true, objectName);
	}
	private NetSuiteObject getCustomRecordType(String objectName) {
		return getRecordType(false, objectName);
	}

	private NetSuiteObjects newStandardNetSuiteConnectorObjects(
			NetSuiteSelectedObject selectedObject, List<String> objectNames) {
		return newStandardNetSuiteConnectorObjects(selectedObject, objectNames, false);
	}

	private NetSuiteObjects newStandardNetSuiteConnectorObjects(
			NetSuiteSelectedObject selectedObject, List<String> objectNames, boolean alwaysOneOf) {

		// Each name becomes a standard record type in list order; an empty list yields an empty
		// group.
		NetSuiteObjects recordObject = new NetSuiteObjects(true, selectedObject, alwaysOneOf);
		for (String name : objectNames) {
			recordObject.add(getStandardRecordType(name));
		}
		return recordObject;
	}

	private NetSuiteObjects newStandardNetSuiteConnectorObjects(NetSuiteSelectedObject selectedObject) {
		return asNSConnectorObjects(selectedObject
				, true, getStandardRecordType(selectedObject.getNetSuiteConnectorObject().getName()));
	}

	private NetSuiteObjects newCustomNetSuiteConnectorObjects(NetSuiteSelectedObject selectedObject) {
		return asNSConnectorObjects(selectedObject
				, false, getCustomRecordType(selectedObject.getNetSuiteConnectorObject().getName()));
	}

	/**
	 * Wraps one already resolved record object in a group whose alwaysOneOf flag is false.
	 */
	private static NetSuiteObjects asNSConnectorObjects(NetSuiteSelectedObject selectedObject
			, boolean isStandardObject, NetSuiteObject recordObject) {
		NetSuiteObjects nsConnectorObjects = new NetSuiteObjects(isStandardObject, selectedObject);
		nsConnectorObjects.add(recordObject);
		return nsConnectorObjects;
	}
}

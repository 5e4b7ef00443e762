/*
 * Holds what was picked for a NetSuite operation: the operation entity type, the connector object
 * and, for queries, the search's advanced properties. The entity type alone decides whether this
 * is a search or a delete, and which NetSuite list operation name applies. Search-row handling
 * also needs the search category from the advanced properties. The single-argument constructor
 * leaves the connector object and properties null. On such instances, only methods that do not
 * touch them work, such as isSearch, getNetSuiteOperation and toString.
 */
package org.alrania.integration.design.netsuite.adapter;

import java.util.List;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteConnectorObject;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteSearchAdvancedProperties;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteSearchAdvancedPropertiesParser;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteSearchCategory;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteSearchRowPropertyies;

public class NetSuiteSelectedObject {

	final EntityType operationEntity;
	final NetSuiteConnectorObject connectorObject;
	final NetSuiteSearchAdvancedProperties advancedProperties;

	public NetSuiteSelectedObject(EntityType operationEntity) {
		this.operationEntity = operationEntity;
		this.connectorObject = null;
		this.advancedProperties = null;
	}

	public NetSuiteSelectedObject(EntityType operationEntity
			, String connectorObjectLine
			, String searchAdvancedPropertiesXml) {

		this.operationEntity = operationEntity;
		this.connectorObject = new NetSuiteConnectorObject(connectorObjectLine);
		// The XML is parsed only for queries; other operations keep null properties even when XML
		// is passed.
		this.advancedProperties = !isSearch() ? null
				: NetSuiteSearchAdvancedPropertiesParser.fromXml(searchAdvancedPropertiesXml);
	}

	public NetSuiteSelectedObject(EntityType operationEntity
			, NetSuiteConnectorObject connectorObject
			, NetSuiteSearchAdvancedProperties advancedProperties) {

		this.operationEntity = operationEntity;
		this.connectorObject = connectorObject;
		this.advancedProperties = advancedProperties;
	}

	public boolean isCustomObject() {
		return connectorObject.isCustomObject();
	}

	public boolean isCustomSearch() {
		return connectorObject.isCustomSearch();
	}

	/**
	 * Return true if response will be object which have "rows" child,
	 * i.e. the operation is an advanced or saved search.
	 */
	public boolean responseIsSearchRow() {
		if (!isSearch()) {
			return false;
		}
		// A query built through the third constructor may carry null properties, and it then
		// counts as an ordinary search without rows.
		if (advancedProperties == null) {
			return false;
		}
		NetSuiteSearchCategory searchType = advancedProperties.getSearchType();
		return searchType.isAdvancedSearch() || searchType.isSavedSearch();
	}

	/**
	 * Return true if child "row" object exists.
	 */
	public boolean hasSearchRows() {
		if (!responseIsSearchRow()) {
			return false;
		}
		return advancedProperties.hasSearchRows();
	}

	public NetSuiteSearchRowPropertyies getNetSuiteSearchRowPropertyies() {
		// Requires non-null advanced properties, which only queries can have; otherwise a
		// NullPointerException follows.
		return advancedProperties.getNetSuiteSearchRowPropertyies();
	}

	NetSuiteConnectorObject getNetSuiteConnectorObject() {
		return connectorObject;
	}

	public List<String> getSearchRequestObjects() {
		// Has the same precondition on advanced properties; the creator calls it only for generic
		// custom searches.
		return advancedProperties.getCustomSearchObjects();
	}


	public boolean isSearch() {
		return operationEntity == EntityType.NetSuiteQuery;
	}

	public boolean isDelete() {
		return operationEntity == EntityType.NetSuiteDelete;
	}

	public EntityType getOperationEntity() {
		return operationEntity;
	}

	public String getNetSuiteOperation() {
		return getNetSuiteOperation(operationEntity);
	}

	private static String getNetSuiteOperation(EntityType operationEntity) {
		// An unlisted entity type maps to a placeholder name instead of throwing, but a null
		// entity throws from the switch.
		switch (operationEntity) {
		case NetSuiteCreate :
			return "addList";
		case NetSuiteUpdate :
			return "updateList";
		case NetSuiteUpsert :
			return "upsertList";
		case NetSuiteDelete :
			return "deleteList";
		case NetSuiteQuery :
			return "search";
		default:
			return "undefinedNetSuiteOperation";
		}
	}

	@Override
	public String toString() {
		if (connectorObject == null) {
			return operationEntity.name();
		}
		// Advanced properties are appended only for queries, and a null value prints as "null".
		return isSearch() ?
				operationEntity.name() + connectorObject + advancedProperties :
					operationEntity.name() + connectorObject;
	}
}

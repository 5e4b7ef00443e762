/*
 * Groups the record objects built for one selected NetSuite operation, with flags for whether they
 * are standard or custom and whether the response is always treated as one-of. Package code
 * constructs a group and then calls add for each object. The single-object accessors reject any
 * other count, and the custom-field check scans the whole list.
 */
package org.alrania.integration.design.netsuite.adapter;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.design.exception.ConnectorNetSuiteDesignNotSupportedRuntimeException;
import org.alrania.integration.design.netsuite.cf.NetSuiteCustomFieldImplementedDefinition;

public class NetSuiteObjects {

	private final boolean isStandardObject;
	private final boolean alwaysOneOf;
	private final NetSuiteSelectedObject selectedObject;

	/**
	 * getRecordObjects returns this same list rather than a copy.
	 */
	public final List<NetSuiteObject> recordObjects = Lists.newArrayList();

	NetSuiteObjects(boolean isStandardObject, NetSuiteSelectedObject selectedObject) {
		this(isStandardObject, selectedObject, false);
	}

	NetSuiteObjects(boolean isStandardObject, NetSuiteSelectedObject selectedObject
			, boolean alwaysOneOf) {
		this.isStandardObject = isStandardObject;
		this.selectedObject = selectedObject;
		this.alwaysOneOf = alwaysOneOf;
	}

	public NetSuiteSelectedObject getNetSuiteSelectedObject() {
		return selectedObject;
	}

	public boolean getAlwaysOneOf() {
		return alwaysOneOf;
	}

	public boolean isSearchRow() {
		return selectedObject.responseIsSearchRow();
	}

	public boolean isSearch() {
		return selectedObject.isSearch();
	}

	void add(NetSuiteObject recordObject) {
		recordObjects.add(recordObject);
	}

	public List<NetSuiteObject> getRecordObjects() {
		return recordObjects;
	}

	public NetSuiteObject asRequestObject() {
		// An empty group, such as the one built for a delete, fails here just as a group of two or
		// more does.
		if (recordObjects.size() != 1) {
			throw new ConnectorNetSuiteDesignNotSupportedRuntimeException
				("not supported for multiple with request objects:" + recordObjects);
		}
		return recordObjects.get(0);
	}

	public NetSuiteObject asCustomObject() {
		// A standard group yields null here instead of throwing, whatever its size.
		if (isStandardObject()) {
			return null;
		}
		if (recordObjects.size() != 1) {
			throw new ConnectorNetSuiteDesignNotSupportedRuntimeException
				("not supported for multiple with custom objects:" + recordObjects);
		}
		return recordObjects.get(0);
	}

	public boolean isStandardObject() {
		return isStandardObject;
	}

	public boolean hasCustomFieldImplemented(NetSuiteCustomFieldImplementedDefinition customField) {
		for (NetSuiteObject netSuiteObject : recordObjects) {
			if (hasCustomFieldImplemented(customField, netSuiteObject)) {
				return true;
			}
		}
		return false;
	}

	private boolean hasCustomFieldImplemented(NetSuiteCustomFieldImplementedDefinition customField
			, NetSuiteObject netSuiteObject) {

		// In a custom group every object counts as implementing the field, so the public check is
		// true whenever the list is non-empty.
		if (!isStandardObject) {
			return true;
		}
		return customField.hasCustomFieldImplementation(netSuiteObject.getTypeLocalName());
	}
}

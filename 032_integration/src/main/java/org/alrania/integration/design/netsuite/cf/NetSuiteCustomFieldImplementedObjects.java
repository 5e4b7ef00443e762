/*
 * Serializable map from object name to its implemented custom field object, which
 * NetSuiteCustomFieldImplementedDefinition fills and reads.
 */
package org.alrania.integration.design.netsuite.cf;

import com.google.common.collect.Maps;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/**
 * Custom field implemented objects, keyed by object name.
 */
@SuppressWarnings("serial")
public class NetSuiteCustomFieldImplementedObjects implements Serializable {
	private final Map<String,NetSuiteCustomFieldImplementedObject> customFieldObjects;
	
	public NetSuiteCustomFieldImplementedObjects() {
		customFieldObjects = Maps.newHashMap();
	}
	
	/**
	 * A second put for the same name replaces the earlier object.
	 */
	void put(final String objectName,final NetSuiteCustomFieldImplementedObject customFieldRecordImplementedobject) {
		customFieldObjects.put(objectName, customFieldRecordImplementedobject);
	}

	 boolean hasCustomFieldImplementation(final String objectName) {
		return customFieldObjects.containsKey(objectName);
	}
	
	public NetSuiteCustomFieldImplementedObject getNetSuiteCustomFieldObject(final String customFieldObject) {
		 // Returns null when the name was never put.
		 return customFieldObjects.get(customFieldObject);
	}

	/**
	 * Returns a live key set view of the map, so later puts show up in it.
	 */
	Set<String> getHasCustomFieldsRecordObjects() {
		return customFieldObjects.keySet();
	}
}

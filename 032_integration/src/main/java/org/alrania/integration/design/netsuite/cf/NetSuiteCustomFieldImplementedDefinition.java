/*
 * Serializable registry of custom field support with two parts: the record objects that implement
 * custom fields, keyed by object name, and the configuration of objects that custom fields apply
 * to. Each method forwards to one of the two parts. Queries about custom field support read the
 * apply configuration, while record object lookups read the implemented objects.
 */
package org.alrania.integration.design.netsuite.cf;

import java.io.Serializable;
import java.util.Set;

import org.alrania.integration.design.netsuite.cf.meta.NetSuiteCustomFieldApplyObjectsTypes;

/**
 * Custom field implementation definition: the record objects that implement custom fields
 * and the objects the custom fields are applied to.
 */
@SuppressWarnings("serial")
public class NetSuiteCustomFieldImplementedDefinition implements Serializable {
	private final NetSuiteCustomFieldImplementedObjects customFieldObjects;
	private final NetSuiteCustomFieldApplyObjectsTypes customFieldObjectsConfig;
	
	public NetSuiteCustomFieldImplementedDefinition() {
		this.customFieldObjects = new NetSuiteCustomFieldImplementedObjects();
		this.customFieldObjectsConfig = new NetSuiteCustomFieldApplyObjectsTypes();
	}

	public void putCustomFieldObjects(final String objectName,final NetSuiteCustomFieldImplementedObject customFieldRecordImplementedobject) {
		customFieldObjects.put(objectName,customFieldRecordImplementedobject);
	}
	
	public void putCustomFieldApplyObjects(final String objectName,
			  					    final String objectNameRecordType,
			  					    final String objectRecordTypeColumn,
			  					    final String objectNameOpportunity,
			  					    final String objectOrderType) {
		customFieldObjectsConfig.put(objectName,
									 objectNameRecordType,
									 objectRecordTypeColumn,
									 objectNameOpportunity,
									 objectOrderType);
	}
	
	public NetSuiteCustomFieldApplyObjectsTypes getAppliedObjects() {
		return customFieldObjectsConfig;
	}
	
	public NetSuiteCustomFieldImplementedObjects getNetSuiteCustomFieldObjects() {
		return customFieldObjects;
	}
	
	/**
	 * Checks the apply configuration, not the implemented objects map that putCustomFieldObjects
	 * fills.
	 */
	public boolean hasCustomFieldImplementation(final String objectName) {
		return customFieldObjectsConfig.hasCustomFieldImplementation(objectName);
	}
	
	/**
	 * Returns object names from the apply configuration; getHasCustomFieldsRecordObjects below
	 * gives the implemented object names instead.
	 */
	public Set<String> getHasCustomFieldsObjects() {
		return customFieldObjectsConfig.getHasCustomFieldsObjects();
	}

	public Set<String> getHasCustomFieldsRecordObjects() {
		return customFieldObjects.getHasCustomFieldsRecordObjects();
	}
	
	/**
	 * Returns null for a name never passed to putCustomFieldObjects.
	 */
	public NetSuiteCustomFieldImplementedObject getNetSuiteCustomFieldObject(String customFieldObject) {
		return customFieldObjects.getNetSuiteCustomFieldObject(customFieldObject);
	}
}

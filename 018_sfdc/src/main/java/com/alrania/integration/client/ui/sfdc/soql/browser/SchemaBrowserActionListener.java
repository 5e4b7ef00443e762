package com.alrania.integration.client.ui.sfdc.soql.browser;

import com.google.common.base.Optional;

import java.util.List;

/**
 * Methods are called from the EDT.
 */
public interface SchemaBrowserActionListener {

	/**
	 * Called when an object is selected for insertion.
	 * 
	 * @param objectName
	 *            the name of the selected object
	 */
	void objectSelected(String objectName);

	/**
	 * @param objectName
	 *            absent if the fields do not all belong to the same object
	 * @param fieldNames
	 *            the SOQL representations of the selected fields
	 */
	void fieldsSelected(Optional<String> objectName, List<String> fieldNames);
}

/*
 * Turns schema objects into the name-based insertions of its base class: an object becomes its
 * name, and a field list becomes the object name plus the fields' names, in list order.
 */
package com.alrania.integration.client.ui.sfdc.soql;

import java.util.List;

import javax.swing.text.JTextComponent;

import org.alrania.integration.salesforce.wsdl.SObjectSchema;
import org.alrania.util.name.Nameables;

public final class SoqlInputInserter extends AbstractSoqlInputInserter {

	public SoqlInputInserter(JTextComponent input, String prefix) {
		super(input, prefix);
	}

	public void insertSObject(SObjectSchema object) {
		insertObjectName(object.getName());
	}

	public void insertFields(SObjectSchema object, List<SObjectSchema.Field> fields) {
		String objectName = object.getName();
		List<String> fieldNames = Nameables.getNames(fields);
		insertFieldNames(objectName, fieldNames);
	}
}

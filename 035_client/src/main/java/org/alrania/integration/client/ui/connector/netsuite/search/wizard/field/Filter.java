package org.alrania.integration.client.ui.connector.netsuite.search.wizard.field;

import com.google.common.collect.Ordering;

import org.alrania.integration.client.ui.connector.netsuite.search.definition.SearchField;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldValue;

/**
 * Simple model class for a single to-be-applied search filter. It stores:
 * </p>
 * <ol>
 *   <li>the object type on which to search (e.g., "Customer")</li>
 *   <li>the name of the field on which to search (e.g., "lastName")</li>
 *   <li>various metadata about the field to be searched</li>
 *   <li>the value of the search filter, such as the operator and one or two
 *       search strings</li>
 * </ol>
 * 
 * @see org.alrania.integration.client.ui.connector.netsuite.search.wizard.QueryBuilderModel
 */
public final class Filter {
	private final String objectName;
	private final String fieldName;
	
	private final SearchField fieldDef;
	private final SearchFieldValue fieldValue;
	
	public static Ordering<Filter> alphabeticalOrder() {
		return new Ordering<Filter>() {
			@Override public int compare(Filter f1, Filter f2) {
				// Compares the concatenated keys ignoring case, so filters sort by object name and
				// then by field name.
				return f1.getKey().compareToIgnoreCase(f2.getKey());
			}
		};
	}
	
	/**
	 * No argument is checked; the values are stored exactly as given.
	 */
	public Filter(
			String objectName,
			String fieldName,
			SearchField fieldDef,
			SearchFieldValue fieldValue) {
		this.objectName = objectName;
		this.fieldName = fieldName;
		this.fieldDef = fieldDef;
		this.fieldValue = fieldValue;
	}
	
	public SearchField getFieldDef() {
		return fieldDef;
	}
	
	public SearchFieldValue getFieldValue() {
		return fieldValue;
	}
	
	public String getFieldName() {
		return fieldName;
	}
	
	public String getObjectName() {
		return objectName;
	}
	
	public static String getKey(String objectName, String fieldName) {
		// This is plain concatenation with no separator. For example, "Customer" and "lastName"
		// give "CustomerlastName".
		return objectName + fieldName;
	}
	
	/**
	 * If the filter is added to a map, this method will return the key under
	 * which the filter value should be inserted.
	 */
	public String getKey() {
		return getKey(objectName, fieldName);
	}
	
	@Override
	public String toString() {
		// For example: "Customer:lastName: " followed by the value's own text.
		return objectName + ":" + fieldName + ": " + fieldValue;
	}
}

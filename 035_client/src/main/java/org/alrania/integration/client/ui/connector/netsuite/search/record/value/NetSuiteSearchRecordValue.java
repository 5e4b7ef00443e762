/*
 * Wraps one search record definition together with a value holder built from it, and forwards
 * nearly every read and write to that holder. Criteria, result columns and the saved search id all
 * live in the holder. The package-private getters let NetSuiteSearchRecordValueFormatter read the
 * same state back while toXml runs. toXml first adjusts the holder for non-saved searches, then
 * passes this object to the formatter, which produces the request text.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record.value;

import java.util.Map;
import java.util.Set;

import org.alrania.integration.client.ui.connector.netsuite.search.record.NetSuiteSearchRecord;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldValue;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteSearchAdvancedProperties;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteSearchCategory;

public class NetSuiteSearchRecordValue {

	private final NetSuiteSearchRecord searchRecord;

	/**
	 * Created once in the constructor from the same record as searchRecord, so both fields always
	 * describe one record.
	 */
	private final NetSuiteSearchAdvancedValue searchRecordValue;

	public NetSuiteSearchRecordValue(final NetSuiteSearchRecord searchRecord) {

		this.searchRecord = searchRecord;
		searchRecordValue = new NetSuiteSearchAdvancedValue(searchRecord);
	}

	public NetSuiteSearchRecord getNetSuiteSearchRecord() {
		return searchRecord;
	}

	/**
	 * Looks up the value stored under the record's basic object key. It can be null when nothing
	 * was put under that key; setBasicXml in the formatter replaces a null with an empty value.
	 */
	NetSuiteSearchObjectValue getNetSuiteSearchObjectValueBasic() {

		return searchRecordValue.getNetSuiteSearchObjectValue(searchRecord.getBasicObjectKey());
	}

	public final Map<String, NetSuiteSearchObjectValue> getCriteria() {
		return searchRecordValue.getCriteria();
	}

	public final Map<String, NetSuiteSearchObjectValueRow> getColumns() {
		return searchRecordValue.getColumns();
	}

	NetSuiteSearchObjectValue getNetSuiteSearchObjectValue(final String key) {
		return searchRecordValue.getNetSuiteSearchObjectValue(key);
	}

	public void put(final String key, final String fieldName, final SearchFieldValue fieldValue) {

		searchRecordValue.put(key, fieldName, fieldValue);
	}

	public NetSuiteSearchObjectValueRow getNetSuiteSearchObjectValueRow(final String key) {
		return searchRecordValue.getNetSuiteSearchObjectValueRow(key);
	}

	public void putRow(final String key, final String fieldName) {
		searchRecordValue.putRow(key, fieldName);
	}

	public NetSuiteSearchCategory getNetSuiteSearchTypeFromValue() {
		return searchRecordValue.getNetSuiteSearchTypeFromValue();
	}

	/**
	 * Runs setSpecialTypeField on the holder before every non-saved-search call, so this mutates
	 * the holder rather than only reading it; saved searches skip that step. nssap may be null;
	 * the formatter then attaches no row properties.
	 */
	public String toXml(final NetSuiteSearchAdvancedProperties nssap) {
		if (!(getNetSuiteSearchTypeFromValue().isSavedSearch()))
			searchRecordValue.setSpecialTypeField();
		return new NetSuiteSearchRecordValueFormatter(this).toXml(nssap);
	}

	public String getSavedSearchId() {
		return this.searchRecordValue.getSavedSearchId();
	}

	public void setSavedSearchId(final String savedSearchId) {
		this.searchRecordValue.setSavedSearchId(savedSearchId);
	}

	Set<String> getNamespaces() {
		return searchRecordValue.getNamespaces();
	}

	boolean hasCriteria() {
		return searchRecordValue.hasCriteria();
	}

	boolean hasColumns() {
		return searchRecordValue.hasColumns();
	}
}

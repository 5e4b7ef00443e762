/*
 * Boolean search value that passes a null operator to the base class. toXml therefore writes no
 * operator attribute and writes one searchValue element holding true or false.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record.field;

public class SearchFieldValueBoolean extends SearchFieldValue {

	private final Boolean searchValue; // either TRUE or FALSE; never null

	public SearchFieldValueBoolean(boolean searchValue) {
		super(null);
		this.searchValue = Boolean.valueOf(searchValue);
	}

	public boolean getSearchValue() {
		return searchValue;
	}

	@Override
	protected void toXmlSearchFieldValue(StringBuilder builder) {
		toXmlSearchFieldValue(builder, searchValue.toString());
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		toString(builder, searchValue.toString());
		return builder.toString();
	}

}

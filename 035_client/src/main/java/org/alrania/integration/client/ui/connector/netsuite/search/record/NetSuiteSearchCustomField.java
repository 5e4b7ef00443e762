/*
 * Holds one custom field's search field name, script id and two type strings, one for search
 * objects and one for result columns, all set once in the constructor and read through getters.
 * Two static helpers add or strip the "(CF)" marker that tags a name as a custom field name, and
 * they never touch an instance.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record;

public class NetSuiteSearchCustomField {

    private static final String SEARCHCUSTOMFIELDPREFIX = "(CF)";
    private final String searchFieldName;
    private final String scriptID;
    /**
     * custom field type for search objects
     */
    private final String searchCustomFieldType;
    /**
     * custom field type for search objects result columns
     */
    private final String searchColumnCustomFieldType;

    public NetSuiteSearchCustomField(String searchFieldName, String scriptID, String searchCustomFieldType, String searchColumnCustomFieldType) {
        this.scriptID = scriptID;
        this.searchFieldName = searchFieldName;
        this.searchCustomFieldType = searchCustomFieldType;
        this.searchColumnCustomFieldType = searchColumnCustomFieldType;
    }

    public String getSearchFieldName() {
        return searchFieldName;
    }

    /**
     * Strips only one leading marker: "(CF)x" gives "x", "(CF)(CF)x" gives "(CF)x", and a name
     * without the marker comes back unchanged.
     */
    public static String getNameWithoutPrefix(String name) {
        if (name.startsWith(SEARCHCUSTOMFIELDPREFIX)) {
            return name.substring(SEARCHCUSTOMFIELDPREFIX.length());
        } else {
            return name;
        }
    }

    /**
     * Prepends without checking, so a name that already carries the marker gets a second one.
     */
    public static String getNameWithPrefix(String name) {
        return SEARCHCUSTOMFIELDPREFIX + name;
    }

    public String getScriptID() {
        return scriptID;
    }

    public String getSearchCustomFieldType() {
        return searchCustomFieldType;
    }

    public String getSearchColumnCustomFieldType() {
        return searchColumnCustomFieldType;
    }

    @Override
    public String toString() {
        return "searchCustomFieldType=" + getSearchCustomFieldType() + ";searchFieldName=" + getSearchFieldName() + ";scriptID=" + getScriptID();
    }
}

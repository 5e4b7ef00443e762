/*
 * Reads the column list of one search row from SAX events and reports each selected column's field
 * name to a subclass through add. Elements at searchFieldLevel are fields, and children of a
 * customFieldList one level deeper are custom fields. No values or text are collected, so only
 * start events do real work, and end events only close the custom list.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record.value;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.alrania.integration.client.ui.connector.netsuite.search.record.NetSuiteSearchBasicRow;
import org.alrania.integration.client.ui.connector.netsuite.search.record.NetSuiteSearchCustomField;
import org.xml.sax.Attributes;

abstract public class NetSuiteSearchObjectRowFieldsHandler
{
    protected final Logger log = Logger.getLogger("NetSuiteSearchObjectValueParser");
    private final int searchFieldLevel;
    private final NetSuiteSearchBasicRow searchObjectRow;
    private final NetSuiteSearchCustomFieldIdHandler customFieldIdHandler;
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    private boolean isCustomFieldList = false;
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    NetSuiteSearchObjectRowFieldsHandler (int searchFieldLevel, NetSuiteSearchBasicRow searchObjectRow)
    {
        super();
        this.searchFieldLevel = searchFieldLevel;
        this.searchObjectRow = searchObjectRow;
        customFieldIdHandler = new NetSuiteSearchCustomFieldIdHandler(searchObjectRow.getNetSuiteSearchObjectCustomFields(), log);
    }

    private boolean isCustomFieldList (String uri, String localName) {
        return localName.equals("customFieldList");
    }

    private boolean isSearchCustomField (int level) {
        return isCustomFieldList && searchFieldLevel+1 == level;
    }

    private boolean isSearchField (int level) {
        return searchFieldLevel == level;
    }

    private void processSearchField (String uri, String localName, String qName, Attributes attributes)
    {
        // The wrapper itself is not a column; it only switches on custom field handling for its
        // children.
        if (isCustomFieldList(uri, localName)) {
            isCustomFieldList = true;
            return;
        }
        String fieldName = localName;

        // A field-level name that the row reports as custom is logged at SEVERE and not added.
        // Custom columns are therefore reported only through their customFieldList entries.
        boolean isCustomField = searchObjectRow.isCustomField(fieldName);
        if (isCustomField) {
            String error = "No definition for field" + fieldName;
            log.log(Level.SEVERE, error);
            return;
        }
        add(fieldName);
    }

    abstract protected void add(String searchField);

    private void processSearchCustomField (String uri, String localName, String qName, Attributes attributes)
    {
        // processId has already logged an unknown custom id and returned null, so the field is
        // skipped here without another message.
        NetSuiteSearchCustomField customField = customFieldIdHandler.processId(attributes);
        if (customField == null) {
            return;
        }
        add(customField.getSearchFieldName());
    }

    public void startElementFieldImpl (int level, String uri, String localName, String qName, Attributes attributes)
    {

        if (isSearchField(level)) {
            processSearchField(uri, localName, qName, attributes);
        } else if (isSearchCustomField(level)) {
            processSearchCustomField(uri, localName, qName, attributes);

        }
    }

    public void endElementImpl (int level, String uri, String localName, String qName)
    {
        // Any end at the field level clears the flag, so the custom list lasts only until its own
        // end tag.
        if (isSearchField(level)) {
            isCustomFieldList = false;
        }
    }
}

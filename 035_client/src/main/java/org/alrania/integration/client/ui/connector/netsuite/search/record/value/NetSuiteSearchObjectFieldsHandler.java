/*
 * Turns the SAX events for one search object's field elements into search field values and hands
 * each finished value to a subclass through put. Elements at searchFieldLevel are ordinary fields,
 * or the customFieldList wrapper, whose children one level deeper are custom fields. Each such
 * field gets its own value handler, which receives the nested events and text and is asked for its
 * value when the field element closes. Callers must forward startElementFieldImpl, characters and
 * endElementImpl in document order with the correct levels.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record.value;

import java.util.logging.Logger;

import org.alrania.integration.client.ui.connector.netsuite.search.definition.SearchField;
import org.alrania.integration.client.ui.connector.netsuite.search.record.NetSuiteSearchBasic;
import org.alrania.integration.client.ui.connector.netsuite.search.record.NetSuiteSearchCustomField;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldValue;
import org.xml.sax.Attributes;

abstract public class NetSuiteSearchObjectFieldsHandler
{
    protected final Logger log = Logger.getLogger("NetSuiteSearchObjectValueParser");
    private final int searchFieldLevel;
    private final NetSuiteSearchBasic searchObject;
    private final NetSuiteSearchCustomFieldIdHandler customFieldIdHandler;
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    private boolean isCustomFieldList = false;
    /**
     * Text buffer. It is non-null only between a start event that found an active value handler
     * and the next end event.
     */
    private StringBuilder sb = null;
    private String searchFieldName = null;
    /**
     * Name of the special field, which is never turned into a value here; null when the object has
     * no special field.
     */
    private final String skipSearchFieldName;
    private SearchFieldSaxHandler searchFieldValueSaxHandler = null;
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    NetSuiteSearchObjectFieldsHandler (int searchFieldLevel, NetSuiteSearchBasic searchObject)
    {
        super();
        this.searchFieldLevel = searchFieldLevel;
        this.searchObject = searchObject;
        if (searchObject.requireSpecialField()) {
            skipSearchFieldName = searchObject.getNetSuiteSearchObjectSpecialField().getFieldName();
        } else {
            skipSearchFieldName = null;
        }
        customFieldIdHandler = new NetSuiteSearchCustomFieldIdHandler(searchObject.getNetSuiteSearchObjectCustomFields(), log);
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
        // Cleared first, so the list wrapper or a skipped field does not leave the previous
        // field's handler active.
        searchFieldValueSaxHandler = null;
        if (isCustomFieldList(uri, localName)) {
            isCustomFieldList = true;
            return;
        }

        // skip the special field
        if (skipSearchFieldName != null && localName.equals(skipSearchFieldName)) {
            return;
        }

        searchFieldName = localName;
        SearchField searchField = searchObject.getSearchField(searchFieldName);
        searchFieldValueSaxHandler = searchField.newSearchFieldValueSaxHandler();
    }


    private void processSearchCustomField (String uri, String localName, String qName, Attributes attributes)
    {

        searchFieldValueSaxHandler = null;

        NetSuiteSearchCustomField customField = customFieldIdHandler.processId(attributes);
        if (customField == null) {
            return;
        }
        searchFieldName = customField.getSearchFieldName();
        SearchField searchField = searchObject.getNetSuiteSearchObjectCustomFields().getSearchField(searchFieldName);
        // A custom field whose definition has no search field is skipped. The handler stays null,
        // so that field's nested events are ignored.
        if (searchField != null) {
            searchFieldValueSaxHandler = searchField.newSearchFieldValueSaxHandler();
        }
    }

    public void startElementFieldImpl (int level, String uri, String localName, String qName, Attributes attributes)
    {
        if (isSearchField(level)) {
            processSearchField(uri, localName, qName, attributes);
        } else if (isSearchCustomField(level)) {
            processSearchCustomField(uri, localName, qName, attributes);

        }

        if (searchFieldValueSaxHandler != null) {
            // Each start event gets a fresh buffer. For <f><a>x</a></f>, the end of a receives
            // "x", and the end of f receives null because the end of a reset the buffer.
            sb = new StringBuilder();
            // Tells the value handler whether this event is the field element itself or an element
            // nested inside it.
            boolean isSearchElement = isSearchField(level) || isSearchCustomField(level);
            searchFieldValueSaxHandler.startElementImpl(isSearchElement, uri, localName, qName, attributes);
        }
    }

    public void endElementImpl (int level, String uri, String localName, String qName)
    {
        if (isSearchField(level)) {
            isCustomFieldList = false;
        }

        if (searchFieldValueSaxHandler == null) {
            return;
        }

        String value = sb == null ? null : sb.toString();
        boolean isSearchElement = isSearchField(level) || isSearchCustomField(level);
        searchFieldValueSaxHandler.endElementImpl(isSearchElement, uri, localName, qName, value);

        sb = null;
        // Only the field element's own end collects the value. A null value is dropped, and the
        // handler is released so the next sibling starts clean.
        if (isSearchElement) {
            SearchFieldValue searchFieldValue = searchFieldValueSaxHandler.getSearchFieldValue();
            if (searchFieldValue != null) {
                put(searchFieldName, searchFieldValue);
            }
            searchFieldValueSaxHandler = null;
        }
    }

    protected abstract void put (String searchField, SearchFieldValue searchFieldValue);
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    public void characters(char[] ch, int start, int len) {
        // Text outside an active value element, such as whitespace between fields, is discarded.
        if (sb == null) {
            return;
        }
        sb.append(ch, start, len);
    }
}

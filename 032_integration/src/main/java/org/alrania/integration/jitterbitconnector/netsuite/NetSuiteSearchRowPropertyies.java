/*
 * Gathers, for one WSDL version and object category, the columns a search row may carry. Basic
 * field names are kept in a map from category to sorted set, and custom field schemas are held by
 * a ConnectorCustomFieldsSchema built in the constructor. Writers add entries through putField and
 * putCustomField. Readers then ask for the merged, sorted key list and, for each key, its basic
 * names and custom schemas, which is how the formatter walks it. Lookups check basic fields first
 * and fall back to the custom schema.
 */
package org.alrania.integration.jitterbitconnector.netsuite;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.alrania.integration.design.netsuite.cf.ConnectorCustomFieldSchema;
import org.alrania.integration.design.netsuite.cf.ConnectorCustomFieldsSchema;
import org.alrania.integration.design.netsuite.definition.NetSuiteWsdlVersion;
import org.alrania.integration.design.netsuite.definition.NetSuiteWsdlVersionFactory;
import org.alrania.system.ArgCheck;

public class NetSuiteSearchRowPropertyies {
    /**
     * Shared empty set that getFields hands out when a category has no basic fields, so callers
     * never get null.
     */
    private static final Set<String> none = Sets.newTreeSet();
    final NetSuiteWsdlVersion wsdlVersion;
    private Map<String, Set<String>> basicFields = Maps.newHashMap();
    private final ConnectorCustomFieldsSchema customFields;

    public NetSuiteSearchRowPropertyies(String wsdlVersion, String netsuiteObjectCategory) {
        this(NetSuiteWsdlVersionFactory.fromVersionedName(wsdlVersion), netsuiteObjectCategory);
    }
    
    public NetSuiteSearchRowPropertyies(NetSuiteWsdlVersion wsdlVersion, String netsuiteObjectCategory) {
        this.wsdlVersion = wsdlVersion;
        this.basicFields = Maps.newHashMap();
        this.customFields = new ConnectorCustomFieldsSchema(wsdlVersion, netsuiteObjectCategory);
    }

    /**
     * Whether this object has fields, either basic fields or custom fields.
     */
    public boolean hasSearchRows() {
        // With no WSDL version the object reports no rows, even if fields were added; the
        // formatter then writes nothing.
        if (this.wsdlVersion == null)
            return false;
        return !basicFields.isEmpty() || !customFields.isEmpty();
    }

    public ConnectorCustomFieldsSchema getConnectorCustomFieldsSchema() {
        return customFields;
    }

    public Set<String> getKeys() {
        // A TreeSet sorts the keys and merges a category present in both maps, e.g. basic {"b"}
        // and custom {"a","b"} give ["a","b"].
        Set<String> set = Sets.newTreeSet();
        set.addAll(basicFields.keySet());
        set.addAll(customFields.getCustomFields().keySet());
        return set;
    }

    public boolean hasColumns(String netsuiteObjectColumn) {
        if (basicFields.containsKey(netsuiteObjectColumn))
            return true;
        return customFields.hasColumns(netsuiteObjectColumn);
    }

    public boolean hasCustomFields(String column) {
        return customFields.hasColumns(column);
    }

    public Set<String> getFields(String searchType) {
        Set<String> set = basicFields.get(searchType);
        if (set == null)
            return none;
        return set;
    }

    public List<ConnectorCustomFieldSchema> getCustomFields(String column) {
        return customFields.getCustomFields(column);
    }

    // basic field 
    public void putField(String category, String fieldName) {
        ArgCheck.checkNotEmpty(category, "category");
        ArgCheck.checkNotEmpty(fieldName, "fieldName");

        // A category's set is created on its first field; because it is a set, adding the same
        // name twice keeps one entry.
        Set<String> set = basicFields.get(category);
        if (set == null) {
            set = Sets.newTreeSet();
            basicFields.put(category, set);
        }
        set.add(fieldName);
    }

    public void putCustomField(String category, String name, String type, String operator) {
        // The flag is read from the WSDL version at insert time, so this call needs a non-null
        // version, while hasSearchRows tolerates null.
        boolean usingScriptIdForCustomField = wsdlVersion.usingScriptIdForCustomField();
        putCustomField(category,
                new ConnectorCustomFieldSchema(name, usingScriptIdForCustomField, type, operator));
    }

    private void putCustomField(String category, final ConnectorCustomFieldSchema customField) {
        ArgCheck.checkNotEmpty(category, "category");
        this.customFields.put(category, customField);
    }

}

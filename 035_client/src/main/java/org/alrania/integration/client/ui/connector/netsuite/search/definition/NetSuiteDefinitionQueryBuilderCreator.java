/*
 * Builds a NetSuiteDefinitionQueryBuilder from a design's search WSDL and its configured custom
 * search definition. createInstance first makes the builder with a field dictionary from the
 * WSDL's enum types, the WSDL's namespace prefixes and the custom search definition. It then fills
 * basic and row search objects in one pass over the WSDL's search objects and fills advanced
 * objects in a second pass. Advanced objects are resolved indirectly: the criteria and columns
 * fields of each advanced entry name other WSDL search objects, and the fields of those objects
 * become the advanced object's keys and row keys.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.definition;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.alrania.integration.client.ui.connector.netsuite.search.record.NetSuiteSearchObject;
import org.alrania.integration.client.ui.connector.netsuite.search.record.NetSuiteSearchObjectRow;
import org.alrania.integration.design.netsuite.definition.NetSuiteDefinitionDesign;
import org.alrania.integration.design.netsuite.search.wsdl.NetSuiteSearchField;
import org.alrania.integration.design.netsuite.search.wsdl.NetSuiteSearchWsdl;
import org.alrania.integration.design.util.XsdGlobalElementName;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteCustomSearchDefinition;
import org.alrania.integration.jitterbitconnector.netsuite.NetSuiteSearchObjectName;

public class NetSuiteDefinitionQueryBuilderCreator {

    private final NetSuiteCustomSearchDefinition customSearchObjects;
    private final NetSuiteSearchWsdl searchWsdl;

    /**
     * Both sources are read once at construction; every createInstance call uses these same
     * references.
     */
    public NetSuiteDefinitionQueryBuilderCreator(NetSuiteDefinitionDesign definitionDesign) {
        this.customSearchObjects = definitionDesign.getNetSuiteConfig().getNetSuiteCustomSearchDefinition();
        this.searchWsdl = definitionDesign.getNetSuiteDefinitionSearch().getNetSuiteSearchWsdl();
    }

    public NetSuiteDefinitionQueryBuilder createInstance() {
        NetSuiteDefinitionQueryBuilder definition = newNetSuiteDefinitionQuery();
        createSearchObject(definition);
        createSearchObjectAdvanced(definition);
        return definition;
    }

    private NetSuiteDefinitionQueryBuilder newNetSuiteDefinitionQuery() {
        NetSuiteSearchFieldDictionary searchFields = new NetSuiteSearchFieldDictionary();
        searchFields.init(searchWsdl.asEnumTypeList());
        NetSuiteDefinitionQueryBuilder definition = new NetSuiteDefinitionQueryBuilder(searchFields, searchWsdl.getNamespacePrefix());
        // Set before any search object is built, so the returned builder carries the configured
        // definition.
        definition.netsuiteCustomSearchObjects = customSearchObjects;
        return definition;
    }

    void createSearchObject(NetSuiteDefinitionQueryBuilder builder) {
        NetSuiteSearchFieldDictionary searchFields = builder.getNetSuiteSearchFields();
        for (Entry<XsdGlobalElementName, List<NetSuiteSearchField>> e : searchWsdl.getSearchObjects().entrySet()) {
            String searchObjectName = e.getKey().getLocalName();
            // Name tests go through NetSuiteSearchObjectName; a name that passes neither the basic
            // test nor the row test is skipped in this pass.
            if (NetSuiteSearchObjectName.isSearchBasic(searchObjectName)) {
                NetSuiteSearchObject searchObject = new NetSuiteSearchObject(e.getKey().getNamespace(), e.getKey().getLocalName());
                for (NetSuiteSearchField field : e.getValue()) {
                    // The dictionary is keyed by the local name of the field type; types it does
                    // not know return null, and those fields are left out of the object.
                    SearchField searchField = searchFields.getSearchField(field.getFieldTypeLocalName());
                    if (searchField == null) {
                        continue;
                    }
                    searchObject.addField(field.getFieldName(), searchField);
                }
                builder.searchObjects.put(searchObjectName, searchObject);
            } else if (NetSuiteSearchObjectName.isSearchRowBasic(searchObjectName)) {
                // Row objects keep only field names, so every listed field is added.
                NetSuiteSearchObjectRow searchObject = new NetSuiteSearchObjectRow(e.getKey().getNamespace(), e.getKey()
                        .getLocalName());
                builder.searchObjectRows.put(searchObjectName, searchObject);
                for (NetSuiteSearchField field : e.getValue()) {
                    searchObject.addField(field.getFieldName());
                }
            }
        }
    }

    /**
     * Resets the advanced map, then registers one object per advanced search, keyed by the object
     * name derived from its local name, and records the criteria and columns type names of each
     * for the two loops below.
     */
    void createSearchObjectAdvanced(NetSuiteDefinitionQueryBuilder builder) {
        builder.advancedSearch = Maps.newHashMap();
        Map<String, String> criteriaFieldTypeMap = Maps.newHashMap();
        Map<String, String> columnsFieldTypeMap = Maps.newHashMap();
        for (Entry<XsdGlobalElementName, List<NetSuiteSearchField>> e : searchWsdl.getSearchObjects().entrySet()) {
            String typeOfElement = e.getKey().getLocalName();
            if (NetSuiteSearchObjectName.isSearchAdvanced(typeOfElement)) {
                String objectName = NetSuiteSearchObjectName.getObjectNameFromSearchAdvanced(typeOfElement);
                List<NetSuiteSearchField> fields = e.getValue();
                NetSuiteDefinitionObjectAdvanced searchObject = new NetSuiteDefinitionObjectAdvanced(e.getKey().getNamespace(), e
                        .getKey().getLocalName());
                builder.advancedSearch.put(objectName, searchObject);

                for (NetSuiteSearchField field : fields) {
                    // A field named exactly "criteria" gives the criteria type; any other field is
                    // taken as the columns type, so when there are several such fields the last
                    // one wins.
                    if (field.getFieldName().equals(NetSuiteConstants.criteriaElementName)) {
                        criteriaFieldTypeMap.put(objectName, field.getFieldTypeLocalName());
                    } else {
                        columnsFieldTypeMap.put(objectName, field.getFieldTypeLocalName());
                    }
                }
            }
        }

        for (Entry<String, NetSuiteDefinitionObjectAdvanced> e : builder.advancedSearch.entrySet()) {
            NetSuiteDefinitionObjectAdvanced advancedSearchObject = e.getValue();
            String fieldType = criteriaFieldTypeMap.get(e.getKey());
            // The criteria type name is the key of another WSDL search object; each of its fields
            // becomes a search key, and add also recognizes the basic object key among them.
            for (NetSuiteSearchField field : searchWsdl.getSearchObjectIndexExists(fieldType)) {
                advancedSearchObject.add(field.getFieldName(), field.getFieldTypeLocalName());
            }
        }

        for (Entry<String, NetSuiteDefinitionObjectAdvanced> e : builder.advancedSearch.entrySet()) {
            NetSuiteDefinitionObjectAdvanced advancedSearchObject = e.getValue();
            String fieldType = columnsFieldTypeMap.get(e.getKey());
            // The same indirection for the columns type, whose fields become row keys through
            // addRow.
            for (NetSuiteSearchField field : searchWsdl.getSearchObjectIndexExists(fieldType)) {
                advancedSearchObject.addRow(field.getFieldName(), field.getFieldTypeLocalName());
            }
        }
    }
}

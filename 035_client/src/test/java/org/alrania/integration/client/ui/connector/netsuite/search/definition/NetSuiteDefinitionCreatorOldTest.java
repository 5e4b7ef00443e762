/*
 * Builds a small set of NetSuite search metadata by hand and runs NetSuiteDefinitionCreatorOld
 * over it into a NetSuiteDefinitionQueryBuilder. The metadata holds the values of two enum types,
 * the string-field operators and RecordType, and one basic search object with three fields of
 * different WSDL types. The builder's field dictionary is initialised with the enum types before
 * createSearchObject runs, because field operators and predefined lists come from them. The
 * resulting fields are looked up by WSDL type name, not by field name.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.definition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.alrania.integration.client.ui.connector.netsuite.search.metadata.NetSuiteSearchMetaData;
import org.alrania.integration.client.ui.connector.netsuite.search.metadata.NetSuiteSearchObjectMetaData;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldMultiSelect;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldString;
import org.junit.Test;

public class NetSuiteDefinitionCreatorOldTest {

    @Test
    public void basicSearchFieldsAreTypedWithTheOperatorsOfTheirWsdlType() {
        NetSuiteSearchMetaData meta = new NetSuiteSearchMetaData();
        meta.addEnumType("SearchStringFieldOperator", "is");
        meta.addEnumType("SearchStringFieldOperator", "startsWith");
        meta.addEnumType("SearchStringFieldOperator", "someFutureOperator");
        meta.addEnumType("RecordType", "customer");
        NetSuiteSearchObjectMetaData basic = new NetSuiteSearchObjectMetaData("CustomerSearchBasic", "urn:common");
        basic.addSearchField("entityId", "SearchStringField");
        basic.addSearchField("strange", "SearchUnknownField");
        basic.addSearchField("subsidiary", "SearchMultiSelectField");
        meta.addNetSuiteSearchObjectMetaData("CustomerSearchBasic", basic);

        NetSuiteDefinitionQueryBuilder builder = new NetSuiteDefinitionQueryBuilder(new NetSuiteSearchFieldDictionary(),
                meta.getTargetNamespacePrefixes());
        NetSuiteSearchFieldDictionary dictionary = builder.getNetSuiteSearchFields();
        dictionary.init(meta.getEnumTypeList());
        new NetSuiteDefinitionCreatorOld(meta).createSearchObject(builder);

        SearchField entityId = builder.getSearchField("SearchStringField");
        assertTrue(entityId instanceof SearchFieldString);
        assertEquals(Arrays.asList(NetSuiteSearchOperator.is, NetSuiteSearchOperator.startsWith),
                entityId.getNetSuiteSearchOperators());
        assertEquals(Arrays.asList("customer"), builder.getSearchField("SearchMultiSelectField").getPredefinedList());
        // No field of this type was added to the metadata, yet the builder is expected to hold
        // one, marked as a custom field.
        assertTrue(((SearchFieldMultiSelect) builder.getSearchField("SearchMultiSelectCustomField")).isCustomField());
        assertNull(builder.getSearchField("SearchUnknownField"));
        builder.getNetSuiteSearchBasicObjectExists("CustomerSearchBasic");
    }
}

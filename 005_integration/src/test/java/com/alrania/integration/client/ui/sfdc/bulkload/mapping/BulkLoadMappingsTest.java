/*
 * Checks auto-mapping of bulk-load headers to Salesforce fields for a create action, and that the
 * mappings survive a round trip through MapListToPropertiesTranslator. Headers match field names
 * whether or not they are in double quotes. A field that is not createable is left out, and a
 * header with no matching field stays unmapped.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.mapping;

import static org.junit.Assert.assertEquals;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.util.List;

import org.alrania.integration.salesforce.bulkload.BulkAction;
import org.alrania.integration.salesforce.bulkload.Mapping;
import org.alrania.integration.salesforce.bulkload.TargetFields;
import org.alrania.integration.salesforce.wsdl.DefaultSObjectField;
import org.alrania.integration.salesforce.wsdl.SObjectSchema.Field;
import org.junit.Test;

public class BulkLoadMappingsTest {

    /**
     * Builds a string field whose createable flag decides whether a create may write it.
     */
    private static DefaultSObjectField field(String name, boolean createable) {
        DefaultSObjectField field = new DefaultSObjectField(name, Field.Type.STRING, Field.SoapType.STRING);
        field.setCreateable(createable);
        return field;
    }

    @Test
    public void autoMapPairsUnquotedColumnsWithWritableFieldsAndSurvivesExportImport() {
        DefaultSObjectField name = field("Name", true);
        DefaultSObjectField phone = field("Phone", true);
        DefaultSObjectField id = field("Id", false);
        HeaderMappingsModel model = new HeaderMappingsModel(BulkAction.CREATE);
        model.updateAndRetainMappings(ImmutableList.of("\"Name\"", "Phone", "Id", "Other"),
            TargetFields.withNoRelatedObjects(ImmutableList.<Field> of(name, phone, id)));

        model.autoMap();

        // The quoted header keeps its quotes in the mapping; both sides are compared as sets, so
        // the order does not matter.
        ImmutableSet<Mapping> expected = ImmutableSet.of(new Mapping("\"Name\"", name), new Mapping("Phone", phone));
        List<Mapping> mapped = model.getMapList();
        assertEquals(expected, ImmutableSet.copyOf(mapped));

        List<Mapping> imported = MapListToPropertiesTranslator.toMapList(
            MapListToPropertiesTranslator.toProperties(mapped), model);
        assertEquals(expected, ImmutableSet.copyOf(imported));
    }
}

/*
 * Checks that NetSuiteSearchAdvancedProperties survives toXml followed by
 * NetSuiteSearchAdvancedPropertiesParser.fromXml. The round trip must keep the search type, the
 * custom search objects, and the per-group fields and custom fields of the search rows. The tests
 * also check that equality takes the search rows into account, and that empty XML reads as a basic
 * search that writes back as empty XML.
 */
package org.alrania.integration.jitterbitconnector.netsuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import com.google.common.collect.ImmutableSet;

import java.util.Arrays;
import java.util.List;

import org.alrania.integration.design.netsuite.cf.ConnectorCustomFieldSchema;
import org.junit.Test;

public class NetSuiteSearchAdvancedPropertiesTest {

    @Test
    public void advancedPropertiesSurviveTheirXmlForm() {
        NetSuiteSearchAdvancedProperties properties = new NetSuiteSearchAdvancedProperties();
        properties.setSearchType(NetSuiteSearchCategory.NetSuiteSearchAdvanced);
        properties.addCustomSearchObject("InventoryItem");
        NetSuiteSearchRowPropertyies rows = new NetSuiteSearchRowPropertyies("2014_2", null);
        rows.putField("basic", "internalId");
        rows.putField("basic", "entityId");
        // A custom field in group basic; its second and third values come back after the read as
        // getNetsuiteId and getNetsuiteType.
        rows.putCustomField("basic", "custentity_rank", "123", "LongCustomFieldRef");
        properties.setNetSuiteSearchRowPropertyies(rows);

        // The parsed copy must equal the original and also expose the same parts, which are
        // checked one by one below.
        NetSuiteSearchAdvancedProperties read = NetSuiteSearchAdvancedPropertiesParser.fromXml(properties.toXml());

        assertEquals(properties, read);
        assertEquals(Arrays.asList("InventoryItem"), read.getCustomSearchObjects());
        NetSuiteSearchRowPropertyies readRows = read.getNetSuiteSearchRowPropertyies();
        // The fields come back as a set, so the check ignores the insertion order of internalId
        // then entityId.
        assertEquals(ImmutableSet.of("entityId", "internalId"), readRows.getFields("basic"));
        List<ConnectorCustomFieldSchema> custom = readRows.getCustomFields("basic");
        assertEquals(1, custom.size());
        assertEquals("123", custom.get(0).getNetsuiteId());
        assertEquals("LongCustomFieldRef", custom.get(0).getNetsuiteType());
    }

    @Test
    public void propertiesWithOtherSearchRowsDiffer() {
        NetSuiteSearchAdvancedProperties one = new NetSuiteSearchAdvancedProperties();
        NetSuiteSearchAdvancedProperties other = new NetSuiteSearchAdvancedProperties();
        NetSuiteSearchRowPropertyies rows = new NetSuiteSearchRowPropertyies("2014_2", null);
        rows.putField("basic", "internalId");
        other.setNetSuiteSearchRowPropertyies(rows);

        // Both objects are otherwise new and unchanged, and only other has search rows, so equals
        // must look at the rows to tell them apart.
        assertNotEquals(one, other);
    }

    @Test
    public void emptyXmlMeansABasicSearch() {
        NetSuiteSearchAdvancedProperties read = NetSuiteSearchAdvancedPropertiesParser.fromXml("");
        assertEquals(NetSuiteSearchCategory.NetSuiteSearchBasic, read.getSearchType());
        assertFalse(read.hasCustomSearchObjects());
        // A basic search with no custom objects writes no XML at all, so empty input reads in and
        // writes back unchanged.
        assertEquals("", read.toXml());
    }
}

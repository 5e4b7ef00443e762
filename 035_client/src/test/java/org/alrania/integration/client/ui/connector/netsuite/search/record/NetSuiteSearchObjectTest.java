/*
 * Checks the field bookkeeping of NetSuiteSearchObject. Indexes follow the order in which fields
 * were added. getFieldNames leaves out the name passed to it and returns the remaining names
 * sorted. Adding the same name twice throws ConnectorNetSuiteWsdlError.
 */
package org.alrania.integration.client.ui.connector.netsuite.search.record;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.alrania.integration.client.ui.connector.netsuite.search.definition.ConnectorNetSuiteWsdlError;
import org.alrania.integration.client.ui.connector.netsuite.search.record.field.SearchFieldString;
import org.junit.Test;

public class NetSuiteSearchObjectTest {

    @Test
    public void fieldsKeepTheirIndexInAddOrderAndListSortedWithoutTheId() {
        NetSuiteSearchObject object = new NetSuiteSearchObject("urn:common", "CustomerSearchBasic");
        object.addField("phone", new SearchFieldString());
        object.addField("internalId", new SearchFieldString());
        object.addField("email", new SearchFieldString());

        // phone was added first (0), internalId second (1) and email third (2), so indexes are not
        // alphabetical.
        assertEquals(Integer.valueOf(0), object.getFieldIndex("phone"));
        assertEquals(Integer.valueOf(2), object.getFieldIndex("email"));
        // internalId is excluded, and the remaining names come back sorted even though phone was
        // added before email.
        assertEquals(Arrays.asList("email", "phone"), object.getFieldNames("internalId"));
    }

    @Test(expected = ConnectorNetSuiteWsdlError.class)
    public void aFieldNameAddedTwiceIsAnError() {
        NetSuiteSearchObject object = new NetSuiteSearchObject("urn:common", "CustomerSearchBasic");
        object.addField("email", new SearchFieldString());
        object.addField("email", new SearchFieldString());
    }
}

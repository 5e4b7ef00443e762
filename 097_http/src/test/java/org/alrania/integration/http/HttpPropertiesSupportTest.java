/*
 * Checks that HttpProperties written by HttpPropertiesSupport into a StringKeyValuePairs store are
 * read back equal by a second support over the same store, and that an empty store yields
 * all-false properties.
 */
package org.alrania.integration.http;

import static org.junit.Assert.assertEquals;

import org.alrania.collections.StringKeyValuePairs;
import org.junit.Test;

public class HttpPropertiesSupportTest {

    @Test
    public void propertiesRoundTripThroughConnectorData() {
        StringKeyValuePairs data = new StringKeyValuePairs();
        HttpPropertiesSupport support = new HttpPropertiesSupport(data);
        assertEquals(new HttpProperties(false, false, false), support.createProperties());

        HttpProperties properties = new HttpProperties(true, false, true);
        support.applyProperties(properties);

        assertEquals(properties, new HttpPropertiesSupport(data).createProperties());
    }
}

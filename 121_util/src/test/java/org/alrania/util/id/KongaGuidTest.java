/*
 * Checks that KongaGuid text reads back as an equal guid with the same hash, that upper-case text
 * is accepted and printed in lower case, that malformed text is refused, and that KongaID.areEqual
 * treats null as equal only to null.
 */
package org.alrania.util.id;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class KongaGuidTest {

    @Test
    public void stringFormReadsBackAsAnEqualGuid() {
        KongaGuid guid = KongaGuid.createGuid();
        KongaGuid back = KongaGuid.createGuid(guid.toString());
        assertEquals(guid, back);
        assertEquals(guid.hashCode(), back.hashCode());
        // Two fresh guids must differ, so createGuid() does not hand back a fixed value.
        assertNotEquals(guid, KongaGuid.createGuid());
        assertEquals("c8d3afbe-0f59-4578-b343-5ef31ff520c6",
                KongaGuid.createGuid("C8D3AFBE-0F59-4578-B343-5EF31FF520C6").toString());
    }

    @Test(expected = IllegalArgumentException.class)
    public void textThatIsNoGuidIsRefused() {
        KongaGuid.createGuid("not-a-guid");
    }

    @Test
    public void areEqualHandlesNull() {
        KongaGuid guid = KongaGuid.createGuid();
        assertTrue(KongaID.areEqual(null, null));
        assertFalse(KongaID.areEqual(guid, null));
        assertFalse(KongaID.areEqual(null, guid));
        assertTrue(KongaID.areEqual(guid, KongaGuid.createGuid(guid.toString())));
    }
}

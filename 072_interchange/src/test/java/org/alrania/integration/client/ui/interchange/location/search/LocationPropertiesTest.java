/*
 * Checks that the searchable properties offered for a data location depend on both its type and
 * whether it is used as source or target. A file-share source offers IGNORE_FIRST, a file-share
 * target does not, and an LDAP source offers none. Clearing a returned list must leave later
 * results untouched.
 */
package org.alrania.integration.client.ui.interchange.location.search;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.alrania.integration.client.entity.search.SearchableProperty;
import org.alrania.integration.data.SourceTarget;
import org.alrania.integration.data.location.DataLocationType;
import org.junit.Test;

public class LocationPropertiesTest {

    @Test
    public void searchablePropertiesDependOnLocationTypeAndUse() {
        List<SearchableProperty> shareSource =
                LocationProperties.getSupportedProperties(DataLocationType.FileShare, SourceTarget.Source);
        List<SearchableProperty> shareTarget =
                LocationProperties.getSupportedProperties(DataLocationType.FileShare, SourceTarget.Target);
        assertTrue(shareSource.contains(FileLocationProperties.IGNORE_FIRST));
        assertFalse(shareTarget.contains(FileLocationProperties.IGNORE_FIRST));
        assertTrue(LocationProperties.getSupportedProperties(DataLocationType.LDAP, SourceTarget.Source).isEmpty());

        // Callers get their own copy.
        shareSource.clear();
        assertFalse(LocationProperties
                .getSupportedProperties(DataLocationType.FileShare, SourceTarget.Source).isEmpty());
    }
}

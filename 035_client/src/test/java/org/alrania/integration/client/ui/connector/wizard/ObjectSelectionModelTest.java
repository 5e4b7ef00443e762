/*
 * Checks that setting filter text after the selection path changes matches against the new path's
 * objects. "Account" matches "Acc", so a non-empty result would mean the filter still ran over the
 * objects set before the path changed to empty.
 */
package org.alrania.integration.client.ui.connector.wizard;

import static org.junit.Assert.assertEquals;

import com.google.common.collect.ImmutableList;

import java.util.Collections;

import org.alrania.integration.jitterbitconnector.ConnectorObject;
import org.alrania.integration.jitterbitconnector.SimpleConnectorObject;
import org.junit.Test;

public class ObjectSelectionModelTest {

    @Test
    public void objectsOfTheOldPathDoNotReturnWhenFilteringAfterAPathChange() {
        ObjectSelectionModel model = new ObjectSelectionModel();
        model.setObjects(ImmutableList.<ConnectorObject>of(new SimpleConnectorObject("Account")));
        model.setSelectionPath(Collections.<ConnectorObject>emptyList());
        model.setFilterText("Acc");
        assertEquals(Collections.emptyList(), model.getObjectsProperty().get());
    }
}

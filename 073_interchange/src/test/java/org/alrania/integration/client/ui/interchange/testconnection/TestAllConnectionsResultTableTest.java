/*
 * Checks that TestAllConnectionsResultTable reports a failed connection only after an error result
 * is added, returns exactly that result's subject id, and reports none after removeAll.
 */
package org.alrania.integration.client.ui.interchange.testconnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.util.Collections;

import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Script;
import org.alrania.integration.data.test.TestConnectionResult;
import org.alrania.integration.data.test.TestResultStringError;
import org.junit.Test;

public class TestAllConnectionsResultTableTest {

    @Test
    public void reportsTheFailedConnectionsAmongTheResults() throws Exception {
        TestAllConnectionsResultTable table = new TestAllConnectionsResultTable(IntegrationEntityLookup.NULL);
        table.addResult(TestConnectionResult.success(new Script("reachable")));
        // The table's state is read only after the event queue is flushed, since the test waits
        // for queued work before each check.
        flushEventQueue();
        assertFalse(table.hasFailedConnections());

        TestConnectionResult failed =
                TestConnectionResult.error(new Script("unreachable"), new TestResultStringError("refused"));
        table.addResult(failed);
        flushEventQueue();

        assertTrue(table.hasFailedConnections());
        assertEquals(Collections.singleton(failed.getSubjectId()), table.getFailedConnections());

        table.removeAll();
        flushEventQueue();
        assertFalse(table.hasFailedConnections());
    }

    /**
     * Posts an empty task and waits for it; because the queue runs tasks in order, everything
     * queued before it has finished.
     */
    private static void flushEventQueue() throws Exception {
        EventQueue.invokeAndWait(new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}

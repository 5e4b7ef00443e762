/*
 * Checks that DisplayOrder puts a running run first and then the finished runs, newest completion
 * time first, by sorting a shuffled list of three results.
 */
package org.alrania.integration.activity.ui.files;

import static org.junit.Assert.assertEquals;

import com.google.common.collect.Ordering;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.alrania.integration.activity.client.files.SingleRunResult;
import org.alrania.integration.activity.client.log.LogStatus;
import org.alrania.integration.activity.client.log.OperationLogEntry;
import org.alrania.integration.activity.client.log.OperationLogMessage;
import org.alrania.integration.data.entity.id.OperationId;
import org.junit.Test;

public class DisplayOrderTest {

    /**
     * Wraps a log entry for the operation Load with the given instance, status and completion time
     * in milliseconds. The start time is always the epoch and the two other result parts are null.
     */
    private static SingleRunResult run(long instance, LogStatus status, long completed) {
        return new SingleRunResult(new OperationLogEntry(new OperationId(), "Load", instance, status,
                new Date(0), new Date(completed), "", Collections.<OperationLogMessage>emptyList()), null, null);
    }

    @Test
    public void aRunningRunComesBeforeTheFinishedOnes() {
        SingleRunResult newest = run(1, LogStatus.SUCCESS, 2000);
        SingleRunResult running = run(2, LogStatus.RUNNING, 0);
        SingleRunResult oldest = run(3, LogStatus.SUCCESS, 1000);

        // The input order is newest, oldest, running. The run completed at 2000 sorts before the
        // one completed at 1000, and the running run still leads despite its completion time of 0.
        List<SingleRunResult> sorted = Ordering.from(new DisplayOrder()).sortedCopy(Arrays.asList(newest, oldest, running));

        assertEquals(Arrays.asList(running, newest, oldest), sorted);
    }
}

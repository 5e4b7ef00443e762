/*
 * Runs the operation deployed by SmallDeployedProject through JobControlWsImpl and follows it
 * through the queue, progress, history, log and source-history providers. One Answer object is the
 * callback for running, queue, history and log calls; each reply replaces its fields, so every
 * assertion reads the reply to the call just before it. The first test polls the history until the
 * queued run finishes, the second deletes a run from the queue, the third checks the stored source
 * data and its deletion, and the last starts an operation that was never deployed.
 */
package org.alrania.integration.server.implementation.webservice.interchange.jobcontrol.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.alrania.integration.activity.ActivitySubjectType;
import org.alrania.integration.activity.client.history.SourceHistoryEntry;
import org.alrania.integration.activity.client.log.LogStatus;
import org.alrania.integration.activity.client.log.LogStatusFilter;
import org.alrania.integration.activity.client.log.MessageFilter;
import org.alrania.integration.activity.client.log.OperationLogEntry;
import org.alrania.integration.activity.client.progress.OperationProgressMessage;
import org.alrania.integration.activity.serverapi.ActivitySubjectId;
import org.alrania.integration.activity.serverapi.history.DeleteSourceHistoryCallback;
import org.alrania.integration.activity.serverapi.history.GetOperationHistoryCallback;
import org.alrania.integration.activity.serverapi.history.GetSourceHistoryCallback;
import org.alrania.integration.activity.serverapi.history.HistoryRequest;
import org.alrania.integration.activity.serverapi.log.GetOperationLogCallback;
import org.alrania.integration.activity.serverapi.log.OperationLogRequest;
import org.alrania.integration.activity.serverapi.progress.OperationProgressCallback;
import org.alrania.integration.activity.serverapi.progress.OperationProgressRequest;
import org.alrania.integration.activity.serverapi.queue.DeleteQueueEntriesCallback;
import org.alrania.integration.activity.serverapi.queue.GetOperationQueueCallback;
import org.alrania.integration.activity.serverapi.queue.OperationQueueRequest;
import org.alrania.integration.client.server.BehindTheLogin;
import org.alrania.integration.client.ui.operation.jobcontrol.RunOperationCallback;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.server.implementation.webservice.activity.impl.OperationHistoryProviderWsImpl;
import org.alrania.integration.server.implementation.webservice.activity.impl.OperationLogProviderWsImpl;
import org.alrania.integration.server.implementation.webservice.activity.impl.OperationProgressProviderWsImpl;
import org.alrania.integration.server.implementation.webservice.activity.impl.OperationQueueProviderWsImpl;
import org.alrania.integration.server.implementation.webservice.activity.impl.SourceHistoryProviderWsImpl;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.impl.SmallDeployedProject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A run of a deployed operation through the client's JobControlWsImpl is queued on the integration
 * server stand-in (its progress at 0%), then seen finished in the history and the log, or cancelled
 * while queued; its source data is in the source history (the activity beans of 111).
 */
public class JobControlWsImplTest {

    @Rule
    public BehindTheLogin login = new BehindTheLogin();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    @SuppressWarnings("unchecked")
    public void aRunIsQueuedThenSeenInTheHistoryAndTheLog() throws Exception {
        // Each test deploys a fresh project into its own folder, so operation ids do not carry
        // between tests.
        SmallDeployedProject deployed = new SmallDeployedProject(login, tmp.newFolder("client"));
        Answer answer = new Answer();
        // Two lines of source data; the run's instance id arrives through Answer.done.
        new JobControlWsImpl(login.cpp()).runOperationWithSourceData(deployed.operation.getID(), "a,b\nc,d\n", answer);
        long instance = answer.instance;
        assertTrue(instance > 0);

        OperationQueueRequest queue = new OperationQueueRequest();
        // Limits the queue to this operation, so the single entry must be the run just started.
        queue.subjectId = new ActivitySubjectId(ActivitySubjectType.OPERATION, deployed.operation.getID());
        new OperationQueueProviderWsImpl(login.cpp()).getOperationQueue(queue, answer);
        assertEquals(1, answer.entries.size());
        assertEquals(instance, answer.entries.get(0).getOpInstanceId());
        assertEquals(LogStatus.PENDING, answer.entries.get(0).getLogStatus());
        OperationProgressRequest progress = new OperationProgressRequest();
        progress.opInstanceId = instance;
        new OperationProgressProviderWsImpl(login.cpp()).getOperationProgress(progress,
                login.callback(OperationProgressCallback.class));
        // A queued run reports 0 percent in its first progress message.
        OperationProgressMessage queued = ((List<OperationProgressMessage>) login.answer("handleProgressMessages")[0]).get(0);
        assertEquals(0, queued.getSnapshot().getPercentageDone());

        HistoryRequest history = new HistoryRequest();
        // History is requested by project rather than by operation.
        history.subjectId = new ActivitySubjectId(ActivitySubjectType.PROJECT, deployed.project.getID());
        // Polls up to 100 times with 100 ms pauses, about 10 seconds, stopping as soon as an entry
        // appears; if none appears, get(0) below fails.
        for (int i = 0; i < 100; i++) {
            new OperationHistoryProviderWsImpl(login.cpp()).getOperationHistory(history, answer);
            if (!answer.entries.isEmpty()) {
                break;
            }
            Thread.sleep(100);
        }
        OperationLogEntry finished = answer.entries.get(0);
        assertEquals(instance, finished.getOpInstanceId());
        assertEquals("Tidy up", finished.getOperationName());
        assertEquals(LogStatus.SUCCESS, finished.getLogStatus());
        // The source lines a,b and c,d count as two records.
        assertEquals(2, finished.getStats().numberOfSourceRecords);

        OperationLogRequest log = new OperationLogRequest();
        // The message filter alone matches exactly one log entry; adding a status filter for ERROR
        // only leaves none, since the run succeeded.
        log.messageFilter = new MessageFilter("stand-in");
        new OperationLogProviderWsImpl(login.cpp()).getOperationLog(log, answer);
        assertEquals(1, answer.entries.size());
        log.statusFilter = new LogStatusFilter(EnumSet.of(LogStatus.ERROR));
        new OperationLogProviderWsImpl(login.cpp()).getOperationLog(log, answer);
        assertEquals(0, answer.entries.size());
    }

    @Test
    public void aQueuedRunCanBeCancelled() throws Exception {
        SmallDeployedProject deployed = new SmallDeployedProject(login, tmp.newFolder("client"));
        Answer answer = new Answer();
        new JobControlWsImpl(login.cpp()).runOperation(deployed.operation.getID(), answer);
        // Deleting the queue entry cancels the run, and the callback echoes the deleted ids.
        new OperationQueueProviderWsImpl(login.cpp()).deleteQueueEntries(new long[] {answer.instance},
                login.callback(DeleteQueueEntriesCallback.class));
        assertArrayEquals(new long[] {answer.instance}, (long[]) login.answer("entriesWereDeleted")[0]);

        // Waits two seconds before reading the log, which by then must show the run as CANCELED.
        Thread.sleep(2000);
        new OperationLogProviderWsImpl(login.cpp()).getOperationLog(new OperationLogRequest(), answer);
        assertEquals(LogStatus.CANCELED, answer.entries.get(0).getLogStatus());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theSourceDataOfARunIsInTheSourceHistoryUntilDeleted() throws Exception {
        SmallDeployedProject deployed = new SmallDeployedProject(login, tmp.newFolder("client"));
        Answer answer = new Answer();
        // The line a,b plus its newline is 4 bytes, the file size expected in the source history.
        new JobControlWsImpl(login.cpp()).runOperationWithSourceData(deployed.operation.getID(), "a,b\n", answer);
        SourceHistoryProviderWsImpl sourceHistory = new SourceHistoryProviderWsImpl(login.cpp());

        // The first entry of an unfiltered request is expected to belong to this run.
        sourceHistory.getSourceHistory(new HistoryRequest(), login.callback(GetSourceHistoryCallback.class));
        SourceHistoryEntry entry = ((List<SourceHistoryEntry>) login.answer("historyWasRetrieved")[0]).get(0);
        assertEquals(deployed.operation.getID(), entry.getOperationId());
        assertEquals(4, entry.getFileSizeInBytes());

        // Deleting by the entry's id leaves the source history empty for the next read.
        sourceHistory.deleteSourceHistoryEntries(new long[] {entry.getID()}, login.callback(DeleteSourceHistoryCallback.class));
        sourceHistory.getSourceHistory(new HistoryRequest(), login.callback(GetSourceHistoryCallback.class));
        assertEquals(0, ((List<SourceHistoryEntry>) login.answer("historyWasRetrieved")[0]).size());
    }

    @Test
    public void anOperationThatIsNotDeployedDoesNotRun() {
        Answer answer = new Answer();
        // A new OperationId has never been deployed, so the run is refused through caught.
        new JobControlWsImpl(login.cpp()).runOperation(new OperationId(), answer);
        assertTrue(answer.caught.getMessage(), answer.caught.getMessage().contains("is not deployed"));
    }

    /**
     * Implements four callback interfaces so one object can be handed to each provider; each reply
     * overwrites instance or entries.
     */
    private static final class Answer implements RunOperationCallback, GetOperationQueueCallback,
            GetOperationHistoryCallback, GetOperationLogCallback {
        /**
         * Instance id of the started run, 0 until done is called.
         */
        long instance;
        /**
         * Starts empty so the isEmpty check in the polling loop works before any reply.
         */
        List<OperationLogEntry> entries = new ArrayList<OperationLogEntry>();
        /**
         * Last throwable handed to caught, null until one arrives.
         */
        Throwable caught;

        public void done(long activityId) {
            instance = activityId;
        }

        public void queueWasRetrieved(List<OperationLogEntry> queueEntries) {
            entries = queueEntries;
        }

        public void historyWasRetrieved(List<OperationLogEntry> historyEntries) {
            entries = historyEntries;
        }

        public void logWasRetrieved(List<OperationLogEntry> logEntries) {
            entries = logEntries;
        }

        public void caught(Throwable t) {
            caught = t;
        }

        /**
         * No test here cancels through this callback, so nothing is recorded.
         */
        public void cancelled() {
        }
    }
}

/*
 * Drives DownloadScheduledRunsJob against an in-memory ProjectAdministration and checks what
 * ScheduledRunsModel shows for the chosen day. The test server either answers with its run list or
 * reports a failure through the callback. Each download waits on the job's future and then flushes
 * the event queue, so the model's properties are current when read. The test covers ordering by
 * run time, the per-day cache, switching days, and keeping the shown runs when a later download
 * fails.
 */
package com.alrania.integration.client.ui.admin.scheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alrania.integration.client.admin.project.DeleteProjectsCallback;
import com.alrania.integration.client.admin.project.EnableOperationSchedulesCallback;
import com.alrania.integration.client.admin.project.EnableSchedulesCallback;
import com.alrania.integration.client.admin.project.GetScheduledRunsCallback;
import com.alrania.integration.client.admin.project.ProjectAdministration;

import java.awt.EventQueue;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.alrania.integration.client.scheduler.ScheduledRun;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Schedule;
import org.alrania.integration.data.entity.id.IntegrationProjectId;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.id.ScheduleId;
import org.junit.Test;

public class DownloadScheduledRunsJobTest {

    /**
     * Milliseconds in a day; run times below are written as whole days since the epoch plus an
     * offset in milliseconds.
     */
    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    /**
     * Builds a run that has only a time; its schedule and operation are null, and this test never
     * reads them.
     */
    private static ScheduledRun run(final long time) {
        return new ScheduledRun() {
            public Date getTimeOfRun() { return new Date(time); }
            public Schedule getSchedule() { return null; }
            public Operation getOperation() { return null; }
        };
    }

    /** Answers with the runs it holds, or fails when it holds none. */
    private static final class Server implements ProjectAdministration {
        List<ScheduledRun> runs;

        public void getScheduledRuns(Date from, GetScheduledRunsCallback callback) {
            if (runs == null) {
                callback.caught(new Exception("server down"));
            } else {
                callback.scheduledRunsDownloaded(null, from, runs);
            }
        }
        public void deleteProjects(List<IntegrationProjectId> ids, DeleteProjectsCallback callback) {}
        public void setSchedulesEnabled(Collection<ScheduleId> affected, boolean flag, EnableSchedulesCallback callback) {}
        public void setOperationSchedulesEnabled(Collection<OperationId> affected, boolean flag,
                EnableOperationSchedulesCallback callback) {}
    }

    /**
     * Submits one download and waits up to five seconds for it, then waits for an empty task on
     * the event thread, so any model update the job posted there has been processed.
     */
    private static void download(ScheduledRunsModel model, Server server) throws Exception {
        new DownloadScheduledRunsJob(model, server).submit().get(5, TimeUnit.SECONDS);
        EventQueue.invokeAndWait(() -> { });
    }

    private static List<ScheduledRun> shown(ScheduledRunsModel model) {
        return model.<List<ScheduledRun>>getProperty(ScheduledRunsModel.SCHEDULED_RUNS).get();
    }

    @Test
    public void theDaysRunsAreShownInTimeOrderAndKeptForThatDay() throws Exception {
        ScheduledRunsModel model = new ScheduledRunsModel();
        Date today = new Date(100 * DAY);
        model.setDay(today);
        Server server = new Server();
        // The runs are given out of order, +5000 ms before +1000 ms, so a first shown run at +1000
        // proves that the model orders runs by time.
        server.runs = Arrays.asList(run(100 * DAY + 5000), run(100 * DAY + 1000));
        download(model, server);

        assertFalse(model.<Boolean>getProperty(ScheduledRunsModel.IS_DOWNLOADING).get());
        assertEquals(new Date(100 * DAY + 1000), shown(model).get(0).getTimeOfRun());
        assertTrue(model.isCached(today));

        // A day with no download shows nothing, yet EMPTY stays false, so a day that is not cached
        // is not reported as empty.
        model.setDay(new Date(101 * DAY));
        assertTrue(shown(model).isEmpty());
        assertFalse(model.<Boolean>getProperty(ScheduledRunsModel.EMPTY).get());
        // Returning to the cached day shows both runs again without a new download.
        model.setDay(today);
        assertEquals(2, shown(model).size());

        // A failed download ends the downloading state and leaves the runs already shown in place.
        server.runs = null;
        download(model, server);
        assertFalse(model.<Boolean>getProperty(ScheduledRunsModel.IS_DOWNLOADING).get());
        assertEquals(2, shown(model).size());
    }
}

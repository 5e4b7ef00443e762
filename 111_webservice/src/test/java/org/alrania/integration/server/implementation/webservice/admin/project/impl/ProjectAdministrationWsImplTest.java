/*
 * Deploys a small project with SmallDeployedProject through the BehindTheLogin rule, then drives
 * ProjectAdministrationWsImpl. It lists the scheduled runs for a day before and after disabling
 * the project's schedule, and it deletes the project twice. The private Answer class keeps the
 * runs handed to scheduledRunsDownloaded and turns any error into a failure, so one instance
 * serves both the listing and the enable call. The deletions use the rule's recording callbacks
 * instead.
 */
package org.alrania.integration.server.implementation.webservice.admin.project.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alrania.integration.client.admin.project.DeleteIntegrationProjectResult;
import com.alrania.integration.client.admin.project.DeleteProjectsCallback;
import com.alrania.integration.client.admin.project.EnableSchedulesCallback;
import com.alrania.integration.client.admin.project.GetScheduledRunsCallback;
import com.google.common.collect.ImmutableList;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.alrania.integration.client.scheduler.ScheduledRun;
import org.alrania.integration.client.server.BehindTheLogin;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.data.entity.id.ScheduleId;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.impl.SmallDeployedProject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The scheduled runs of a day on the integration server stand-in, before and after the schedule is
 * disabled, and the deletion of a deployed project, through the client's ProjectAdministrationWsImpl.
 */
public class ProjectAdministrationWsImplTest {

    @Rule
    public BehindTheLogin login = new BehindTheLogin();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void aDeployedOperationRunsOnItsScheduleUntilTheScheduleIsDisabled() throws Exception {
        SmallDeployedProject deployed = new SmallDeployedProject(login, tmp.newFolder("client"));
        ProjectAdministrationWsImpl administration = new ProjectAdministrationWsImpl(login.cpp(), login.serverManager());
        Calendar tomorrow = Calendar.getInstance();
        // The date asked for is one day after now; the single expected run falls at 02:00 on that
        // date.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        Answer answer = new Answer();

        administration.getScheduledRuns(tomorrow.getTime(), answer);
        assertEquals(1, answer.runs.size());
        assertEquals("Tidy up", answer.runs.get(0).getOperation().getName());
        assertEquals("Nightly", answer.runs.get(0).getSchedule().getName());
        // Both sides are formatted in the default time zone down to the minute, so seconds and
        // milliseconds of the run time are ignored.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()) + " 02:00",
                new SimpleDateFormat("yyyy-MM-dd HH:mm").format(answer.runs.get(0).getTimeOfRun()));

        // Disables only the deployed schedule; Answer.done ignores its arguments, so the effect
        // shows only in the next listing, which reuses the same answer and overwrites runs.
        administration.setSchedulesEnabled(ImmutableList.of(deployed.schedule.getID()), false, answer);
        administration.getScheduledRuns(tomorrow.getTime(), answer);
        assertEquals(0, answer.runs.size());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aDeployedProjectIsDeletedOnce() throws Exception {
        SmallDeployedProject deployed = new SmallDeployedProject(login, tmp.newFolder("client"));
        ProjectAdministrationWsImpl administration = new ProjectAdministrationWsImpl(login.cpp(), login.serverManager());

        administration.deleteProjects(ImmutableList.of(deployed.project.getID()), login.callback(DeleteProjectsCallback.class));
        // The answer to projectsWereDeleted holds a list with one result per requested id, and
        // here there is only one.
        DeleteIntegrationProjectResult deleted = ((List<DeleteIntegrationProjectResult>) login.answer("projectsWereDeleted")[0]).get(0);
        assertTrue(deleted.success());

        // Deleting the same id again does not throw; the result carries an error text instead.
        administration.deleteProjects(ImmutableList.of(deployed.project.getID()), login.callback(DeleteProjectsCallback.class));
        DeleteIntegrationProjectResult again = ((List<DeleteIntegrationProjectResult>) login.answer("projectsWereDeleted")[0]).get(0);
        assertEquals("The project is not deployed on this server.", again.getError());
    }

    /**
     * Records the latest run list in runs. done and cancelled do nothing, and caught rethrows as
     * AssertionError, so a server error fails the test.
     */
    private static final class Answer implements GetScheduledRunsCallback, EnableSchedulesCallback {
        List<ScheduledRun> runs;

        public void scheduledRunsDownloaded(ServerInfo serverInfo, Date retrievedAt, List<ScheduledRun> scheduledRuns) {
            runs = scheduledRuns;
        }

        public void done(Collection<ScheduleId> affected, boolean enabled) {
        }

        public void caught(Throwable t) {
            throw new AssertionError(t);
        }

        public void cancelled() {
        }
    }
}

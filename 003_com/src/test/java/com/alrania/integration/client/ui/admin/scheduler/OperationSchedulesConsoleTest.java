/*
 * Deploys a small project with one scheduled operation and sets the model's day to tomorrow. It
 * then downloads the scheduled runs through ProjectAdministrationWsImpl before, during and after
 * disabling that operation's schedules. The helpers submit each job and wait up to ten seconds on
 * its future. The download helper also flushes the event queue before reading SCHEDULED_RUNS from
 * the model. The setEnabled helper checks that the second argument of the done callback equals the
 * requested flag.
 */
package com.alrania.integration.client.ui.admin.scheduler;

import static org.junit.Assert.assertEquals;

import java.awt.EventQueue;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.alrania.integration.client.scheduler.ScheduledRun;
import org.alrania.integration.client.server.BehindTheLogin;
import org.alrania.integration.server.implementation.webservice.admin.project.impl.ProjectAdministrationWsImpl;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.impl.SmallDeployedProject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.alrania.integration.client.admin.project.EnableOperationSchedulesCallback;

/**
 * The scheduler console's Scheduled Runs (DownloadScheduledRunsJob) and the project console's
 * Disable/Enable Operation Schedules (EnableOperationSchedulesJob) through the client's
 * ProjectAdministration against the integration server stand-in, behind the login.
 */
public class OperationSchedulesConsoleTest {

    @Rule
    public BehindTheLogin login = new BehindTheLogin();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void anOperationWithItsScheduleDisabledLeavesTheScheduledRunsUntilEnabledAgain() throws Exception {
        SmallDeployedProject deployed = new SmallDeployedProject(login, tmp.newFolder("client"));
        ProjectAdministrationWsImpl serverApi = new ProjectAdministrationWsImpl(login.cpp(), login.serverManager());
        ScheduledRunsModel model = new ScheduledRunsModel();
        // The chosen day is tomorrow, and the test expects exactly one run of the deployed
        // operation on it.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        model.setDay(tomorrow.getTime());
        assertEquals(1, download(model, serverApi).size());

        setEnabled(serverApi, deployed, false);
        assertEquals(0, download(model, serverApi).size());

        setEnabled(serverApi, deployed, true);
        // After the schedules are enabled again, the run is back, and it belongs to the deployed
        // operation named Tidy up.
        assertEquals("Tidy up", download(model, serverApi).get(0).getOperation().getName());
    }

    private void setEnabled(ProjectAdministrationWsImpl serverApi, SmallDeployedProject deployed, boolean enabled)
            throws Exception {
        new EnableOperationSchedulesJob(serverApi, Collections.singleton(deployed.operation.getID()), enabled,
                login.callback(EnableOperationSchedulesCallback.class)).submit().get(10, TimeUnit.SECONDS);
        assertEquals(enabled, login.answer("done")[1]);
    }

    private static List<ScheduledRun> download(ScheduledRunsModel model, ProjectAdministrationWsImpl serverApi)
            throws Exception {
        new DownloadScheduledRunsJob(model, serverApi).submit().get(10, TimeUnit.SECONDS);
        EventQueue.invokeAndWait(() -> { });
        return model.<List<ScheduledRun>>getProperty(ScheduledRunsModel.SCHEDULED_RUNS).get();
    }
}

/*
 * Implements project administration on the client side by calling the konga_project_administration
 * web service. It enables or disables schedules, either by operation or by schedule, fetches one
 * day's scheduled runs, and hands project deletion to the interchange deploy client. Each remote
 * method first obtains a fresh service port through getProjectAdministrationClient. That call also
 * loads the user name and password hash into instance fields that the following port calls read,
 * so it must come first. Results and errors go to the caller's callback rather than being returned
 * or thrown, and a configuration flag replaces the scheduled-runs download with fixed test data.
 */
package org.alrania.integration.server.implementation.webservice.admin.project.impl;

import com.google.common.collect.Lists;
import com.alrania.integration.client.admin.project.DeleteIntegrationProjectResult;
import com.alrania.integration.client.admin.project.DeleteProjectsCallback;
import com.alrania.integration.client.admin.project.EnableOperationSchedulesCallback;
import com.alrania.integration.client.admin.project.EnableSchedulesCallback;
import com.alrania.integration.client.admin.project.GetScheduledRunsCallback;
import com.alrania.integration.client.admin.project.ProjectAdministration;

import java.rmi.RemoteException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.xml.rpc.ServiceException;

import org.alrania.application.config.ApplicationConfiguration;
import org.alrania.integration.client.scheduler.ScheduledRun;
import org.alrania.integration.client.server.IntegrationServerException;
import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.client.server.ServerConnectionService;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.webservice.CppWebServiceConfiguration;
import org.alrania.integration.client.server.webservice.CppWebServiceServerCall;
import org.alrania.integration.common.server.ServerGuid;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Schedule;
import org.alrania.integration.data.entity.id.IntegrationProjectId;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.id.ScheduleId;
import org.alrania.integration.server.implementation.webservice.interchange.deploy.impl.DeployInterchangeModelWsImpl;
import org.alrania.integration.server.implementation.webservice.projectadmin.client.ProjectAdministrationServiceLocator;
import org.alrania.integration.server.implementation.webservice.projectadmin.client.ScheduledOperation;
import org.alrania.util.id.KongaGuid;

public final class ProjectAdministrationWsImpl extends CppWebServiceServerCall
        implements ProjectAdministration {

    private static final String SERVICE_NAME = "konga_project_administration";

    private final ServerConnectionService serverManager;

    /**
     * Empty until getProjectAdministrationClient copies the configured user name here; it is
     * mutable and shared by every call made on this instance.
     */
    private String userName = "";

    private String password = "";

    /**
     * Read once at construction from ProjectAdministration.WS.Debug, defaulting to false; when
     * true, getScheduledRuns never contacts the server.
     */
    private final boolean debug;

    public ProjectAdministrationWsImpl(CppWebServiceConfiguration configuration,
            ServerConnectionService serverManager) {
        super(configuration);
        debug = ApplicationConfiguration.getBoolean("ProjectAdministration.WS.Debug", false);
        this.serverManager = serverManager;
    }

    private org.alrania.integration.server.implementation.webservice.projectadmin.client.ProjectAdministration getProjectAdministrationClient(
            ServerCallback callback) throws IntegrationServerException {

        ProjectAdministrationServiceLocator locator = new ProjectAdministrationServiceLocator();
        try {
            StringBuilder serviceUrl = new StringBuilder();

            // configureWebservice also fills serviceUrl, which is used below; when it returns
            // false this method returns null, and each caller then stops without invoking its
            // callback itself.
            if (!(getConfiguration()).configureWebservice(locator, SERVICE_NAME, serviceUrl,
                    callback)) {
                return null;
            }

            // Credentials are copied on each port creation, so configuration changes are picked up
            // before the next remote call.
            this.userName = (getConfiguration()).getUserName();

            this.password = (getConfiguration()).getPasswordHash();

            // The endpoint produced by the configuration replaces the locator's default address
            // before the port is created.
            locator.setkonga_project_administrationEndpointAddress(serviceUrl.toString());

            return locator.getkonga_project_administration();
        }
        catch (ServiceException ex) {
            // Wraps a ServiceException from port creation so callers only have to handle
            // IntegrationServerException.
            throw new IntegrationServerException("Failed to call web service: " + ex.getMessage(),
                    ex);
        }
    }

    public void deleteProjects(List<IntegrationProjectId> projectIds,
            DeleteProjectsCallback callback) {
        // A new deploy client is built for each call, using the same configuration and connection
        // service; wrap adapts the callback to that client's own callback type.
        new DeployInterchangeModelWsImpl(
                getConfiguration(),
                serverManager).deleteProjects(projectIds, wrap(callback));
    }

    public void setOperationSchedulesEnabled(Collection<OperationId> operationIds, boolean enable,
            EnableOperationSchedulesCallback callback) {
        // An empty collection is reported as done at once, with no port created and no request
        // sent.
        if (operationIds.isEmpty()) {
            callback.done(operationIds, enable);
            return;
        }
        try {
            org.alrania.integration.server.implementation.webservice.projectadmin.client.ProjectAdministration port =
                    getProjectAdministrationClient(callback);
            if (port == null) {
                return;
            }

            // The array is sized to the collection, and GUID strings are written in the
            // collection's iteration order, so every slot is filled.
            String[] opGuids = new String[operationIds.size()];
            int i = 0;
            for (OperationId opId : operationIds) {
                opGuids[(i++)] = opId.toString();
            }
            if (enable) {
                port.enableScheduleForOperation(this.userName, this.password, opGuids);
            }
            else {
                port.disableScheduleForOperation(this.userName, this.password, opGuids);
            }
            // Reached only when the remote call returned without throwing; a RemoteException or
            // IntegrationServerException goes to caught instead, and done is not called.
            callback.done(operationIds, enable);
        }
        catch (RemoteException ex) {
            callback.caught(ex);
        }
        catch (IntegrationServerException ex) {
            callback.caught(ex);
        }
    }

    public void setSchedulesEnabled(Collection<ScheduleId> scheduleIds, boolean enable,
            EnableSchedulesCallback callback) {
        // Same flow as setOperationSchedulesEnabled, but the GUIDs identify schedules and the
        // enableSchedules or disableSchedules remote calls are used.
        if (scheduleIds.isEmpty()) {
            callback.done(scheduleIds, enable);
            return;
        }
        try {
            org.alrania.integration.server.implementation.webservice.projectadmin.client.ProjectAdministration port =
                    getProjectAdministrationClient(callback);
            if (port == null) {
                return;
            }

            String[] schGuids = new String[scheduleIds.size()];
            int i = 0;
            for (ScheduleId schId : scheduleIds) {
                schGuids[(i++)] = schId.toString();
            }
            if (enable) {
                port.enableSchedules(this.userName, this.password, schGuids);
            }
            else {
                port.disableSchedules(this.userName, this.password, schGuids);
            }
            callback.done(scheduleIds, enable);
        }
        catch (RemoteException ex) {
            callback.caught(ex);
        }
        catch (IntegrationServerException ex) {
            callback.caught(ex);
        }
    }

    /**
     * Simulates a server round trip with a one-second pause, then reports a fixed set of runs
     * under a freshly generated server GUID named Test Server.
     */
    private void debug_getScheduledRuns(Date date, GetScheduledRunsCallback callback)
            throws InterruptedException, ParseException {
        Thread.sleep(1000L);

        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        List<ScheduledRun> runs = Lists.newArrayList();
        Calendar firstDay = Calendar.getInstance();
        firstDay.setTime(date);
        // Weekdays get eight runs. Weekend days still trigger the callback, with an empty list.
        int day = firstDay.get(Calendar.DAY_OF_WEEK);
        boolean firstDayOfWeek = day == Calendar.SUNDAY;
        // No test runs on Sundays and Saturdays
        if ((!firstDayOfWeek) && (day != Calendar.SATURDAY)) {
            // Run times are parsed from fixed strings, so they do not follow the requested date;
            // only that date's weekday decides whether any runs are returned.
            runs.add(new ScheduledRunImpl(sdf.parse("2008-12-10 08:00"), new Operation(
                    "Check incoming POs"), new Schedule("Every 2 Hours")));
            runs.add(new ScheduledRunImpl(sdf.parse("2008-12-10 10:00"), new Operation(
                    "Check incoming POs"), new Schedule("Every 2 Hours")));
            runs.add(new ScheduledRunImpl(sdf.parse("2008-12-10 12:00"), new Operation(
                    "Check incoming POs"), new Schedule("Every 2 Hours")));
            runs.add(new ScheduledRunImpl(sdf.parse("2008-12-10 14:00"), new Operation(
                    "Check incoming POs"), new Schedule("Every 2 Hours")));
            runs.add(new ScheduledRunImpl(sdf.parse("2008-12-10 16:00"), new Operation(
                    "Check incoming POs"), new Schedule("Every 2 Hours")));
            runs.add(new ScheduledRunImpl(sdf.parse("2008-12-10 18:00"), new Operation(
                    "Check incoming POs"), new Schedule("Every 2 Hours")));

            runs.add(new ScheduledRunImpl(sdf.parse("2008-12-10 12:30"), new Operation(
                    "Update customer table"), new Schedule("Customer Table Update")));

            runs.add(new ScheduledRunImpl(sdf.parse("2008-12-10 20:00"), new Operation(
                    "Calculate profit"), new Schedule("End of Day")));
        }
        callback.scheduledRunsDownloaded(new ServerInfo(new ServerGuid(KongaGuid.createGuid()
                .toString()), "Test Server"), date, runs);
    }

    private List<ScheduledRun> createScheduledRuns(ScheduledOperation[] schedOpers)
            throws ParseException {
        List<ScheduledRun> schedRuns = Lists.newArrayList();

        // Null or empty input yields an empty list, never null.
        if (schedOpers == null || schedOpers.length <= 0) {
            return schedRuns;
        }
        // Times must match yyyy-MM-dd HH:mm:ss; one string that fails to parse throws
        // ParseException, and the whole list is lost.
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (ScheduledOperation schedOper : schedOpers) {
            if (schedOper == null) {
                continue;
            }
            // Entries that are null or carry no execution times are skipped before any Operation
            // or Schedule object is created.
            String[] iso8601Times = schedOper.getISO8601ExecutionTimes();
            if ((iso8601Times == null) || (iso8601Times.length <= 0)) {
                continue;
            }
            Schedule schedule = new Schedule(new ScheduleId(
                    schedOper.getScheduleGuid()),
                    schedOper.getScheduleName());
            Operation operation = new Operation(new OperationId(
                    schedOper.getOperationGuid()),
                    schedOper.getOperationName());
            // Each execution time becomes its own run, all sharing the same Operation and Schedule
            // instances; an operation with three times yields three runs.
            for (String iso8601Time : iso8601Times) {
                Date time = sdf.parse(iso8601Time);
                schedRuns.add(new ScheduledRunImpl(time, operation, schedule));
            }
        }
        return schedRuns;
    }

    public void getScheduledRuns(Date date, GetScheduledRunsCallback callback) {
        try {
            // In debug mode the test data is reported, and neither a port nor the server info is
            // fetched.
            if (this.debug) {
                debug_getScheduledRuns(date, callback);

                return;
            }
            org.alrania.integration.server.implementation.webservice.projectadmin.client.ProjectAdministration port =
                    getProjectAdministrationClient(callback);
            if (port == null) {
                return;
            }
            ServerInfo serverInfo = (getConfiguration()).getServerInfo();

            // Appending 00:00:00 and 23:59:59 to the formatted date gives a window that covers the
            // whole calendar day containing date, in the JVM's default time zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String formattedDate = dateFormat.format(date);
            String earliestExecTime = formattedDate + " 00:00:00";
            String latestExecTime = formattedDate + " 23:59:59";

            List<ScheduledRun> scheduledRuns = createScheduledRuns(port.findScheduledOperations(
                    this.userName, this.password, null, null, earliestExecTime, latestExecTime)
                    .getScheduledOperations());
            // The reported server info is the one from the configuration, and the original date
            // object is passed back unchanged alongside the converted runs.
            callback.scheduledRunsDownloaded(serverInfo, date, scheduledRuns);
        }
        catch (RemoteException ex) {
            callback.caught(ex);
        }
        catch (InterruptedException ex) {
            Thread.interrupted();
            callback.caught(ex);
        }
        catch (ParseException ex) {
            callback.caught(ex);
        }
        catch (IntegrationServerException ex) {
            callback.caught(ex);
        }
    }

    /**
     * Adapts the client callback to the deploy client's callback type, forwarding each of the
     * three events unchanged; projectsDeleted maps to projectsWereDeleted.
     */
    private static org.alrania.integration.server.implementation.webservice.interchange.deploy.impl.DeleteProjectsCallback wrap(
            final DeleteProjectsCallback callback) {
        return new org.alrania.integration.server.implementation.webservice.interchange.deploy.impl.DeleteProjectsCallback() {

            @Override
            public void projectsDeleted(List<DeleteIntegrationProjectResult> result,
                    ServerInfo server) {
                callback.projectsWereDeleted(result, server);
            }

            @Override
            public void cancelled() {
                callback.cancelled();
            }

            @Override
            public void caught(Throwable t) {
                callback.caught(t);
            }
        };
    }
}

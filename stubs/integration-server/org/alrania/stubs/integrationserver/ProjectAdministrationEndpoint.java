/*
 * Stand-in for the integration server (see IntegrationServerStandIn): its
 * konga_project_administration service. Not the real server.
 */
package org.alrania.stubs.integrationserver;

import java.rmi.RemoteException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.server.implementation.webservice.WsKeyValue;
import org.alrania.integration.server.implementation.webservice.WsKeyValuePairs;
import org.alrania.integration.server.implementation.webservice.projectadmin.client.FindScheduledOperationsResult;
import org.alrania.integration.server.implementation.webservice.projectadmin.client.ProjectAdministration;
import org.alrania.integration.server.implementation.webservice.projectadmin.client.ScheduledOperation;

/**
 * The schedules of the deployed projects: schedules and the schedules of operations are enabled or
 * disabled as asked; the scheduled operations (deployed operations on an enabled schedule, with their
 * schedule enabled) and the schedules sent to be tested answer their next run times
 * ({@link ScheduleTimes}).
 */
public final class ProjectAdministrationEndpoint extends Endpoint implements ProjectAdministration {

    /** How many run times of an operation are found at most, and how far ahead without a latest time. */
    private static final int MAX_RUNS = 100;
    private static final long DAY_MILLIS = 86400000L;

    private final Set<String> disabledSchedules = new HashSet<String>();
    private final Set<String> operationsWithScheduleDisabled = new HashSet<String>();

    public ProjectAdministrationEndpoint() {
        super("konga_project_administration",
                "urn:org.alrania.integration.server.implementation.webservice.projectadmin.ProjectAdministration",
                ScheduledOperation.class, FindScheduledOperationsResult.class, WsKeyValue.class, WsKeyValuePairs.class);
    }

    @Override
    public void enableScheduleForOperation(String user, String password, String[] operationGuids) throws RemoteException {
        authenticate(user, password);
        synchronized (this) {
            operationsWithScheduleDisabled.removeAll(Arrays.asList(operationGuids));
        }
    }

    @Override
    public void disableScheduleForOperation(String user, String password, String[] operationGuids) throws RemoteException {
        authenticate(user, password);
        synchronized (this) {
            operationsWithScheduleDisabled.addAll(Arrays.asList(operationGuids));
        }
    }

    @Override
    public void enableSchedules(String user, String password, String[] scheduleGuids) throws RemoteException {
        authenticate(user, password);
        synchronized (this) {
            disabledSchedules.removeAll(Arrays.asList(scheduleGuids));
        }
    }

    @Override
    public void disableSchedules(String user, String password, String[] scheduleGuids) throws RemoteException {
        authenticate(user, password);
        synchronized (this) {
            disabledSchedules.addAll(Arrays.asList(scheduleGuids));
        }
    }

    @Override
    public FindScheduledOperationsResult findScheduledOperations(String user, String password, String[] operationGuids,
            String[] scheduleGuids, String earliestExecutionTime, String latestExecutionTime) throws RemoteException {
        authenticate(user, password);
        Date earliest = time(earliestExecutionTime, new Date());
        Date latest = time(latestExecutionTime, new Date(earliest.getTime() + DAY_MILLIS));
        List<ScheduledOperation> found = new ArrayList<ScheduledOperation>();
        DeployedProjects projects = state().part(DeployedProjects.class);
        synchronized (projects) {
            for (DeployedProjects.Entity operation : projects.entities(EntityType.Operation.getId())) {
                DeployedProjects.Entity schedule = projects.entity(String.valueOf(operation.properties.get("schedule_id")));
                if (schedule == null || !isEnabled(operation, schedule) || !isAsked(operation.id, operationGuids)
                        || !isAsked(schedule.id, scheduleGuids)) {
                    continue;
                }
                List<String> times = new ScheduleTimes(schedule.properties).times(earliest, latest, MAX_RUNS);
                if (!times.isEmpty()) {
                    found.add(scheduled(operation.id, operation.name(), schedule.id, schedule.name(), times));
                }
            }
        }
        FindScheduledOperationsResult result = new FindScheduledOperationsResult();
        result.setScheduledOperations(found.toArray(new ScheduledOperation[0]));
        return result;
    }

    @Override
    public FindScheduledOperationsResult testScheduleWithGuid(String user, String password, String scheduleGuid,
            String earliestExecutionTime, String latestExecutionTime, int numberToReturn) throws RemoteException {
        authenticate(user, password);
        DeployedProjects projects = state().part(DeployedProjects.class);
        Map<String, String> schedule;
        synchronized (projects) {
            DeployedProjects.Entity deployed = projects.entity(scheduleGuid);
            if (deployed == null || deployed.typeId != EntityType.Schedule.getId()) {
                throw new RemoteException(String.format("The schedule %s is not deployed on this server.", scheduleGuid));
            }
            schedule = new LinkedHashMap<String, String>(deployed.properties);
        }
        return test(schedule, earliestExecutionTime, latestExecutionTime, numberToReturn);
    }

    @Override
    public FindScheduledOperationsResult testScheduleWithKeyValues(String user, String password, WsKeyValuePairs schedule,
            String earliestExecutionTime, String latestExecutionTime, int numberToReturn) throws RemoteException {
        authenticate(user, password);
        Map<String, String> fields = new LinkedHashMap<String, String>();
        for (WsKeyValue field : schedule.getKeyValues() == null ? new WsKeyValue[0] : schedule.getKeyValues()) {
            fields.put(field.getKey(), field.getValue());
        }
        return test(fields, earliestExecutionTime, latestExecutionTime, numberToReturn);
    }

    private FindScheduledOperationsResult test(Map<String, String> schedule, String earliestExecutionTime,
            String latestExecutionTime, int numberToReturn) throws RemoteException {
        List<String> times = new ScheduleTimes(schedule).times(time(earliestExecutionTime, new Date()),
                time(latestExecutionTime, null), numberToReturn);
        FindScheduledOperationsResult result = new FindScheduledOperationsResult();
        result.setScheduledOperations(new ScheduledOperation[] {
            scheduled("", "", schedule.get("schedule_id"), schedule.get("schedule_name"), times)});
        return result;
    }

    private synchronized boolean isEnabled(DeployedProjects.Entity operation, DeployedProjects.Entity schedule) {
        return !operationsWithScheduleDisabled.contains(operation.id) && !disabledSchedules.contains(schedule.id);
    }

    private static boolean isAsked(String id, String[] asked) {
        return asked == null || asked.length == 0 || Arrays.asList(asked).contains(id);
    }

    private static ScheduledOperation scheduled(String operationGuid, String operationName, String scheduleGuid,
            String scheduleName, List<String> times) {
        ScheduledOperation scheduled = new ScheduledOperation();
        scheduled.setOperationGuid(operationGuid);
        scheduled.setOperationName(operationName);
        scheduled.setScheduleGuid(scheduleGuid);
        scheduled.setScheduleName(scheduleName);
        scheduled.setISO8601ExecutionTimes(times.toArray(new String[0]));
        return scheduled;
    }

    private static Date time(String text, Date otherwise) throws RemoteException {
        try {
            return ScheduleTimes.parse(text, otherwise);
        } catch (ParseException e) {
            throw new RemoteException(String.format("Not a time (yyyy-MM-dd HH:mm:ss): %s", text), e);
        }
    }
}

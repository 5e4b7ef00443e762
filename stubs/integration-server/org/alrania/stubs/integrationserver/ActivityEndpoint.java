/*
 * Stand-in for the integration server (see IntegrationServerStandIn): its konga_activity_infoprovider
 * service. Not the real server.
 */
package org.alrania.stubs.integrationserver;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.alrania.integration.common.server.ServerConversionUtils;
import org.alrania.integration.server.implementation.webservice.activity.client.ActivityInfoProvider;
import org.alrania.integration.server.implementation.webservice.activity.client.WsOperationFileStatus;
import org.alrania.integration.server.implementation.webservice.activity.client.WsOperationInstanceFilter;
import org.alrania.integration.server.implementation.webservice.activity.client.WsOperationLogInstance;
import org.alrania.integration.server.implementation.webservice.activity.client.WsOperationMessage;
import org.alrania.integration.server.implementation.webservice.activity.client.WsOperationProgress;

/**
 * The log, queue, files, progress and source file history of the runs of {@link OperationRuns},
 * filtered as the {@link WsOperationInstanceFilter} asks: by operation, project or pipeline entity,
 * instance id, operation name, status, message text and time received, sorted by the time received
 * and cut to the number of records asked for.
 */
public final class ActivityEndpoint extends Endpoint implements ActivityInfoProvider {

    public ActivityEndpoint() {
        super("konga_activity_infoprovider", "urn:org.alrania.integration.server.implementation.webservice.activity.ActivityInfoProvider",
                WsOperationInstanceFilter.class, WsOperationLogInstance.class, WsOperationMessage.class,
                WsOperationProgress.class, WsOperationFileStatus.class);
    }

    @Override
    public WsOperationLogInstance[] getOperationLog(String user, String password, WsOperationInstanceFilter filter)
            throws RemoteException {
        authenticate(user, password);
        List<WsOperationLogInstance> entries = new ArrayList<WsOperationLogInstance>();
        OperationRuns runs = state().part(OperationRuns.class);
        synchronized (runs) {
            for (OperationRuns.Run run : select(runs, filter)) {
                WsOperationLogInstance entry = new WsOperationLogInstance();
                entry.setOperationGuid(run.operationGuid);
                entry.setOperationName(run.operationName);
                entry.setOperationInstanceId(run.id);
                entry.setParentOperationInstanceId(-1);
                entry.setStatus(run.status);
                entry.setStartTimeStamp(run.started == null ? null : ServerConversionUtils.toServerDateFormat(run.started));
                entry.setStatusTimeStamp(ServerConversionUtils.toServerDateFormat(run.statusTime));
                entry.setReceivedTimeStamp(ServerConversionUtils.toServerDateFormat(run.received));
                entry.setMessage(run.message);
                entry.setMsgId(-1);
                entry.setFrom(user);
                entry.setNumberOfSourceFiles(run.sourceData == null ? 0 : 1);
                entry.setNumberOfTargetFiles(run.resultFile == null ? 0 : 1);
                entry.setSourceTransferBytes(run.sourceBytes());
                entry.setTargetTransferBytes(run.resultFile == null ? 0 : run.sourceBytes());
                entry.setNumberOfSourceRecords(run.sourceRecords());
                entry.setNumberOfTargetRecords(run.resultFile == null ? 0 : run.sourceRecords());
                entry.setOperationMessages(new WsOperationMessage[0]);
                entries.add(entry);
            }
        }
        return entries.toArray(new WsOperationLogInstance[0]);
    }

    /** The result file of each finished run (category 0, the success file). */
    @Override
    public WsOperationFileStatus[] getOperationFiles(String user, String password, WsOperationInstanceFilter filter)
            throws RemoteException {
        authenticate(user, password);
        List<WsOperationFileStatus> files = new ArrayList<WsOperationFileStatus>();
        OperationRuns runs = state().part(OperationRuns.class);
        synchronized (runs) {
            for (OperationRuns.Run run : select(runs, filter)) {
                if (run.resultFile != null) {
                    WsOperationFileStatus file = new WsOperationFileStatus();
                    file.setGUID(run.resultFileGuid);
                    file.setOperationGUID(run.operationGuid);
                    file.setOperationInstanceId(run.id);
                    file.setCategory(0);
                    file.setFilename(run.resultFile.getName());
                    file.setFileSize(run.resultFile.length());
                    file.setFileCharEncode("UTF-8");
                    file.setNumberOfRecords(run.sourceRecords());
                    file.setFileStatusMessage("Written");
                    files.add(file);
                }
            }
        }
        return files.toArray(new WsOperationFileStatus[0]);
    }

    /** The runs still queued or running, with how far they have come. */
    @Override
    public WsOperationProgress[] getOperationProgress(String user, String password, WsOperationInstanceFilter filter)
            throws RemoteException {
        authenticate(user, password);
        List<WsOperationProgress> progress = new ArrayList<WsOperationProgress>();
        OperationRuns runs = state().part(OperationRuns.class);
        synchronized (runs) {
            for (OperationRuns.Run run : select(runs, filter)) {
                if (!run.isDone()) {
                    WsOperationProgress entry = new WsOperationProgress();
                    entry.setOperationGuid(run.operationGuid);
                    entry.setOperationInstanceId(run.id);
                    entry.setSection(run.status == OperationRuns.PENDING ? "Queue" : "Run");
                    entry.setMessage(run.message);
                    entry.setPercentageDone(run.status == OperationRuns.PENDING ? 0 : 50);
                    entry.setEstimatedEndTimeUtc(ServerConversionUtils.toServerDateFormat(new Date(run.received.getTime()
                            + OperationRuns.QUEUED_MILLIS + OperationRuns.RUNNING_MILLIS)));
                    progress.add(entry);
                }
            }
        }
        return progress.toArray(new WsOperationProgress[0]);
    }

    /**
     * One line for each run that was sent source data: a blank, the operation's id and name, the
     * entry id (the run's), the source file, its size and the time received, separated by tabs.
     */
    @Override
    public String[] getSourceFileHistoryLog(String user, String password, WsOperationInstanceFilter filter)
            throws RemoteException {
        authenticate(user, password);
        List<String> lines = new ArrayList<String>();
        OperationRuns runs = state().part(OperationRuns.class);
        synchronized (runs) {
            for (OperationRuns.Run run : select(runs, filter)) {
                if (run.sourceData != null && !run.sourceHistoryDeleted) {
                    lines.add(String.format("\t%s\t%s\t%d\tsource-%d.txt\t%d\t%s", run.operationGuid, run.operationName,
                            run.id, run.id, run.sourceBytes(), ServerConversionUtils.toServerDateFormat(run.received)));
                }
            }
        }
        return lines.toArray(new String[0]);
    }

    @Override
    public long[] cancelOperations(String user, String password, long[] operationInstanceIds) throws RemoteException {
        authenticate(user, password);
        List<Long> cancelled = state().part(OperationRuns.class).cancel(operationInstanceIds);
        long[] ids = new long[cancelled.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = cancelled.get(i);
        }
        return ids;
    }

    @Override
    public long[] deleteSourceFileHistory(String user, String password, long[] entryIds) throws RemoteException {
        authenticate(user, password);
        List<Long> deleted = new ArrayList<Long>();
        OperationRuns runs = state().part(OperationRuns.class);
        synchronized (runs) {
            for (OperationRuns.Run run : runs.all()) {
                for (long id : entryIds) {
                    if (id == run.id && run.sourceData != null && !run.sourceHistoryDeleted) {
                        run.sourceHistoryDeleted = true;
                        deleted.add(id);
                    }
                }
            }
        }
        long[] ids = new long[deleted.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = deleted.get(i);
        }
        return ids;
    }

    /** The runs the filter asks for, sorted by the time received (1 is descending). */
    private static List<OperationRuns.Run> select(OperationRuns runs, WsOperationInstanceFilter filter) {
        List<OperationRuns.Run> selected = new ArrayList<OperationRuns.Run>();
        Date start = date(filter.getStartDate());
        Date end = date(filter.getEndDate());
        for (OperationRuns.Run run : runs.all()) {
            if (matchesSubject(run, filter) && matchesInstance(run, filter.getOperationInstances())
                    && contains(run.operationName, filter.getOperationName()) && contains(run.message, filter.getSearchString())
                    && matchesStatus(run, filter.getLogStatuses())
                    && (start == null || !run.received.before(start)) && (end == null || !run.received.after(end))) {
                selected.add(run);
            }
        }
        if (filter.getSortType() == 1) {
            Collections.reverse(selected);
        }
        if (filter.getMaxRecords() > 0 && selected.size() > filter.getMaxRecords()) {
            return new ArrayList<OperationRuns.Run>(selected.subList(0, filter.getMaxRecords()));
        }
        return selected;
    }

    /** No id, or "" (the server), is every run; else the run's operation, project or an entity in its pipeline. */
    private static boolean matchesSubject(OperationRuns.Run run, WsOperationInstanceFilter filter) {
        String[] guids = filter.getGuids();
        if (guids == null || guids.length == 0) {
            return true;
        }
        for (String guid : guids) {
            if (guid == null || guid.isEmpty() || guid.equals(run.operationGuid) || guid.equals(run.projectGuid)
                    || run.activities.contains(guid)) {
                return true;
            }
        }
        return false;
    }

    private static boolean matchesInstance(OperationRuns.Run run, long[] instances) {
        if (instances == null || instances.length == 0) {
            return true;
        }
        for (long instance : instances) {
            if (instance == -1 || instance == run.id) {
                return true;
            }
        }
        return false;
    }

    private static boolean matchesStatus(OperationRuns.Run run, int[] statuses) {
        if (statuses == null) {
            return true;
        }
        for (int status : statuses) {
            if (status == run.status) {
                return true;
            }
        }
        return false;
    }

    private static boolean contains(String text, String part) {
        return part == null || part.isEmpty() || (text != null && text.toLowerCase().contains(part.toLowerCase()));
    }

    private static Date date(String text) {
        return text == null || text.isEmpty() ? null : ServerConversionUtils.fromServerDateFormat(text);
    }
}

/*
 * Joins operation log entries and operation files on their operation instance ID, producing one
 * SingleRunResult per log entry. build indexes the logs, attaches success and failure files, then
 * transforms and sorts the entries with DisplayOrder and publishes the list on the model. The
 * finally block clears busy on every path. If any step throws, the model's result list is left as
 * it was.
 */
package org.alrania.integration.activity.ui.files;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.google.common.collect.Ordering;

import java.util.List;
import java.util.Map;

import org.alrania.integration.activity.client.files.SingleRunResult;
import org.alrania.integration.activity.client.log.OperationLogEntry;
import org.alrania.integration.common.server.file.OperationFile;

/**
 * Builds the result list from a set of log entries and operation files.
 * <p>
 * This builder sets the model's resultList property after it is done, and always clears the
 * model's busy state.
 */
final class ResultListBuilder {

    private final StatusHistoryModel model;
    private final List<OperationLogEntry> logs;
    private final List<OperationFile> files;

    public ResultListBuilder(
            StatusHistoryModel model,
            List<OperationLogEntry> logs,
            List<OperationFile> files) {

        this.model = model;
        this.logs = logs;
        this.files = files;
    }

    public void build() {
        try {
            // Keys come only from log entries, so a run with files but no log never appears in the
            // result.
            Map<Long, Entry> map = createLogMap();
            addFiles(map);
            List<SingleRunResult> list = buildResultList(map);
            model.setResultList(list);
        } finally {
            model.setBusy(false);
        }
    }

    /**
     * Creates a log entry map. The key is the operation instance ID which is a unique identifier
     * for a log entry that allows us to associate the log entry to the file entries. Related
     * log entries and file entries hold the same operation instance ID.
     */
    private Map<Long, Entry> createLogMap() {
        Map<Long, Entry> map = Maps.newHashMap();

        for (OperationLogEntry logEntry : logs) {
            // If two log entries share an instance ID, the later one replaces the earlier entry,
            // leaving one result per ID.
            map.put(logEntry.getOpInstanceId(), new Entry(logEntry));
        }
        return map;
    }

    private void addFiles(Map<Long, Entry> map) {
        for (OperationFile file : files) {
            // Files with no matching log entry are written to standard error and then dropped.
            Entry entry = map.get(file.getOpInstanceId());

            if (entry != null) {
                entry.update(file);
            } else {
                String message = String.format(
                        "Got an OperationFile for an operation instance that we do not have a "
                                + "log entry for. Operation GUID = %s, Operation Instance: %d",
                        file.getOperationId(),
                        file.getOpInstanceId());

                // there is no log entry for this operation instance
                System.err.println(message);
            }
        }
    }

    private List<SingleRunResult> buildResultList(Map<Long, Entry> map) {
        // transform yields a lazy view over the map; sortedCopy copies it into a new sorted list,
        // so toResult runs once per entry here.
        Iterable<SingleRunResult> results = Iterables.transform(
                map.values(),
                Entry.TRANSFORM);

        return Ordering.from(new DisplayOrder()).sortedCopy(results);
    }

    private static class Entry {

        public static final Function<Entry, SingleRunResult> TRANSFORM = new Function<Entry, SingleRunResult>() {

            @Override
            public SingleRunResult apply(Entry e) {
                return e.toResult();
            }
        };

        private final OperationLogEntry log;
        /**
         * These stay null until a file of that category arrives; if two files of the same category
         * share an instance ID, the last one wins.
         */
        private OperationFile success;
        private OperationFile failure;

        public Entry(OperationLogEntry log) {
            this.log = log;
        }

        public SingleRunResult toResult() {
            return new SingleRunResult(log, success, failure);
        }

        public void update(OperationFile file) {
            switch (file.getCategory()) {
            case SFDC_SUCCESS:
                success = file;
                break;
            case SFDC_FAILURE:
                failure = file;
                break;
            default:
                // other categories are ignored
                break;
            }
        }
    }
}

/*
 * Saves the selected log statuses under one key as a comma-separated list of enum names, and reads
 * them back. On restore, names that do not parse are logged and skipped. When nothing usable
 * remains, the completed statuses are returned instead.
 */
package org.alrania.integration.activity.ui.log;

import java.util.EnumSet;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.collections.Collections2;
import org.alrania.functors.function.KongaFunctions;
import org.alrania.integration.activity.client.log.LogStatus;
import org.alrania.system.KeyValue;

/**
 * Deals with persisting user preferences for log status to a simple key-value
 * store.
 */
final class LogStatusFilterPreference {

    private static final String KEY = "StatusFilter";

    private final KeyValue<String, String> storage;

    public LogStatusFilterPreference(KeyValue<String, String> storage) {
        this.storage = storage;
    }

    public void store(EnumSet<LogStatus> statusFilter) {
        storage.set(KEY, Collections2.join(statusFilter, KongaFunctions.enumName(), ","));
    }

    public EnumSet<LogStatus> restore() {
        EnumSet<LogStatus> statusFilter = EnumSet.noneOf(LogStatus.class);
        String string = storage.get(KEY, null);

        if (string != null) {
            // For example, "SUCCESS,ERROR" restores as {SUCCESS, ERROR}. A list holding one
            // unknown name keeps the other names and logs the failure for that one.
            for (String name : string.split(",")) {
                try {
                    statusFilter.add(LogStatus.valueOf(name));
                }
                catch (Exception ex) {
                    ErrorLog.log(getClass(), null, ex);
                }
            }
        }
        // A missing key, or one with no valid names, falls back to LogStatus.completed(), so the
        // filter never restores as an empty set.
        if (statusFilter.isEmpty()) {
            statusFilter = LogStatus.completed();
        }
        return statusFilter;
    }
}

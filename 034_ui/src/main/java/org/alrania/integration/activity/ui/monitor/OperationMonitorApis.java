/*
 * Groups the server services the monitor needs. Log and queue providers are required and are
 * checked for null when built. The progress provider is optional, and its presence decides whether
 * progress is tracked. Log and delete calls pass the caller's callback straight to the matching
 * provider.
 */
package org.alrania.integration.activity.ui.monitor;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import org.alrania.integration.activity.serverapi.log.GetOperationLogCallback;
import org.alrania.integration.activity.serverapi.log.OperationLogProvider;
import org.alrania.integration.activity.serverapi.log.OperationLogRequest;
import org.alrania.integration.activity.serverapi.progress.OperationProgressProvider;
import org.alrania.integration.activity.serverapi.queue.DeleteQueueEntriesCallback;
import org.alrania.integration.activity.serverapi.queue.OperationQueueProvider;

public final class OperationMonitorApis {

    private final OperationLogProvider logApi;
    private final OperationQueueProvider queueApi;
    private final Optional<OperationProgressProvider> progressApi;

    public OperationMonitorApis(OperationLogProvider logApi,
            OperationQueueProvider queueApi) {
        // Without a progress provider, progress tracking is reported as unsupported.
        this(logApi, queueApi, null);
    }

    public OperationMonitorApis(OperationLogProvider logApi,
            OperationQueueProvider queueApi,
            OperationProgressProvider progressApi) {
        // Preconditions.checkNotNull throws NullPointerException on a null provider, so a bad
        // instance is never built.
        this.logApi = Preconditions.checkNotNull(logApi);
        this.queueApi = Preconditions.checkNotNull(queueApi);
        // A null provider becomes an absent Optional rather than being stored as null.
        this.progressApi = Optional.fromNullable(progressApi);
    }

    public void getLog(OperationLogRequest request, GetOperationLogCallback logCallback) {
        logApi.getOperationLog(request, logCallback);
    }

    public void cancelOperation(long opInstanceId, DeleteQueueEntriesCallback callback) {
        // Cancelling one instance sends a one-element id array to the queue delete.
        queueApi.deleteQueueEntries(new long[] { opInstanceId }, callback);
    }

    public boolean isProgressTrackingSupported() {
        return progressApi.isPresent();
    }

    public OperationProgressProvider getProgressProvider() {
        // Returns null when there is no provider; OperationMonitor checks
        // isProgressTrackingSupported before asking.
        return isProgressTrackingSupported() ?
                progressApi.get() : null;
    }
}

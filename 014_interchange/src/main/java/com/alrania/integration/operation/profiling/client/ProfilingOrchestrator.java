/*
 * Gathers, through chained setters, the operation to profile, the server profiler, a lookup for
 * operation names, the presenter and a wait service; start then submits one background job. The
 * job asks the profiler to run the operation and passes itself as the callback. When results
 * arrive, they go to the presenter on the event thread together with the lookup. An uncaught
 * failure marks the job as failed and logs it. The job reads the outer fields when it uses them,
 * so all setters belong before start.
 */
package com.alrania.integration.operation.profiling.client;

import com.alrania.integration.operation.profiling.data.ProfilingResult;
import com.alrania.integration.operation.profiling.server.OperationProfiler;
import com.alrania.integration.operation.profiling.server.OperationProfilerCallback;
import com.google.common.base.Preconditions;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.job.JobStatus;
import org.alrania.application.ui.job.UiJob;
import org.alrania.application.ui.job.UiJobMessages;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.wait.WaitService;

/**
 * Profiles one operation on the server in a job, and hands the results to the presenter on the
 * event thread.
 */
public final class ProfilingOrchestrator {

    private OperationId operationId;
    private OperationProfiler profiler;
    /**
     * This default means the presenter always receives a non-null lookup, even when
     * setOperationLookup is never called.
     */
    private IntegrationEntityLookup operationLookup = IntegrationEntityLookup.NULL;
    private ProfilingResultCollectionPresenter resultPresenter;
    /**
     * WaitService.NONE is used when no wait service is set.
     */
    private WaitService waitService = WaitService.NONE;

    public ProfilingOrchestrator setOperation(OperationId operationId) {
        this.operationId = operationId;
        return this;
    }

    public ProfilingOrchestrator setProfiler(OperationProfiler profiler) {
        this.profiler = profiler;
        return this;
    }

    /**
     * A null lookup is taken as one that knows no operations.
     */
    public ProfilingOrchestrator setOperationLookup(IntegrationEntityLookup operationLookup) {
        this.operationLookup = operationLookup != null ? operationLookup : IntegrationEntityLookup.NULL;
        return this;
    }

    public ProfilingOrchestrator setResultPresenter(ProfilingResultCollectionPresenter resultPresenter) {
        this.resultPresenter = resultPresenter;
        return this;
    }

    public ProfilingOrchestrator setWaitService(WaitService waitService) {
        this.waitService = waitService;
        return this;
    }

    public void start() {
        // The lookup and wait service have defaults, so only these three are required; a missing
        // one throws IllegalStateException on the caller's thread instead of failing later inside
        // the job.
        Preconditions.checkState(operationId != null, "No operation to profile");
        Preconditions.checkState(profiler != null, "No profiler");
        Preconditions.checkState(resultPresenter != null, "No result presenter");
        new ProfilingJob().submit(waitService, 0);
    }

    private final class ProfilingJob extends UiJob implements OperationProfilerCallback {

        ProfilingJob() {
            super("Profiling operation");
            // The job is its own uncaught exception handler, so an exception escaping runImpl is
            // reported through caught.
            setUncaughtExceptionHandler(this);
        }

        @Override
        protected void runImpl() {
            setMessage("Running the operation on the server");
            // The job passes itself as the callback, so the profiler's answer comes back through
            // profilingComplete.
            profiler.profileOperation(operationId, this);
        }

        @Override
        public void profilingComplete(OperationId id, final ProfilingResult[] results) {
            // The callback can arrive off the event thread while the presenter builds and shows
            // Swing components, so presenting is moved onto the event thread; the id argument is
            // not used, since the job profiles one known operation.
            UiUtils.runOnEventThread(new Runnable() {
                @Override
                public void run() {
                    resultPresenter.present(results, operationLookup);
                }
            });
        }

        @Override
        public void caught(Throwable t) {
            // Marks the job as failed in the UI, then logs the throwable for attention.
            setStatus(JobStatus.ERROR);
            setMessage(UiJobMessages.ERROR);
            ErrorLog.attention(ProfilingOrchestrator.class, "Profiling the operation failed", t);
        }

        @Override
        public void cancelled() {
            // Nothing was shown yet, so there is nothing to undo.
        }
    }
}

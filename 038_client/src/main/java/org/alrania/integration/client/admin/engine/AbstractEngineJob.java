/*
 * Base for UI jobs that send one admin request about a ServerEngine and write the outcome into
 * that engine's status and details. The constructor obtains the subclass callback and also
 * installs it as the job's uncaught-exception handler. As a result, exceptions thrown by the job
 * and errors reported back by the server both end in CallbackBase.caught. Subclasses supply the
 * callback and the status set shown on error. They cast getCallback() to the matching callback
 * interface when calling the engine.
 */
package org.alrania.integration.client.admin.engine;

import com.google.common.base.Preconditions;

import java.util.EnumSet;

import org.alrania.application.ui.job.UiJob;
import org.alrania.application.ui.job.UiJobMessages;
import org.alrania.integration.client.admin.Admin;
import org.alrania.integration.client.admin.ServerStatus;
import org.alrania.integration.client.server.AbstractServerCallback;

public abstract class AbstractEngineJob extends UiJob {
    private final ServerEngine engine;
    private final Admin serverApi;
    private final CallbackBase callback;

    protected AbstractEngineJob(ServerEngine engine, Admin admin, String name) {
        super(name);
        this.engine = Preconditions.checkNotNull(engine, "engine");
        this.serverApi = Preconditions.checkNotNull(admin, "serverApi");
        // Called from this constructor before any subclass field is assigned, so createCallback
        // overrides must not read subclass fields at creation time.
        callback = createCallback();
        setBlockUntilDone(true);
        setUncaughtExceptionHandler(callback);
    }

    protected final ServerEngine getEngine() {
        return engine;
    }

    protected final Admin getServerApi() {
        return serverApi;
    }

    protected final CallbackBase getCallback() {
        return callback;
    }

    protected abstract EnumSet<ServerStatus> getErrorStatus();
    protected abstract CallbackBase createCallback();

    protected final void onJobCancelled() {
        callback.cancelled();
    }

    protected final void updateEngine(EnumSet<ServerStatus> status,
                                      String details) {
        engine.setStatus(status);
        engine.setDetails(details);
    }

    protected class CallbackBase extends AbstractServerCallback {
        @Override
        public final void caught(Throwable t) {
            // Once the job is cancelled, later errors are dropped so they do not overwrite what
            // cancelled() left on the engine.
            if (AbstractEngineJob.this.isCancelled()) {
                return;
            }
            // Cancel and interrupt are turned off before the error is recorded. The engine then
            // gets the subclass's error set, with the throwable's message as details; a null
            // message becomes empty through setDetails.
            AbstractEngineJob.this.setCanBeCancelled(false);
            AbstractEngineJob.this.setMayBeInterrupted(false);
            AbstractEngineJob.this.setMessage(UiJobMessages.ERROR);
            AbstractEngineJob.this.updateEngine(AbstractEngineJob.this.getErrorStatus(), t.getMessage());
            super.caught(t);
        }

        /**
         * Clears details, then lets the subclass restore a status. The base hook changes nothing,
         * so the engine may keep whatever status runImpl set.
         */
        public final void cancelled() {
            AbstractEngineJob.this.setMessage(UiJobMessages.CANCELLED);
            engine.setDetails("");
            updateEngineStatusWhenCancelled();
        }

        protected void updateEngineStatusWhenCancelled() {
        }
    }
}

/*
 * Asks the server to stop one engine. runImpl shows STOPPING and sends the request. Success shows
 * STOPPED with a text such as "Scheduler is stopped.", and an error shows ERROR. A cancel restores
 * RUNNING if the engine was running when the job was constructed, and UNDEFINED otherwise.
 */
package org.alrania.integration.client.admin.engine;

import java.util.EnumSet;

import org.alrania.application.ui.job.UiJobMessages;
import org.alrania.integration.client.admin.Admin;
import org.alrania.integration.client.admin.ServerStatus;
import org.alrania.integration.client.admin.StopCallback;

public final class StopEngineJob extends AbstractEngineJob {
    private final boolean wasRunning;

    public StopEngineJob(ServerEngine engine, Admin serverApi) {
        super(engine, serverApi, "Stopping " + engine.getName());
        // Captured before runImpl overwrites the status with STOPPING, so a cancel can put it
        // back.
        wasRunning = engine.getStatus().contains(ServerStatus.RUNNING);
    }

    @Override
    protected CallbackBase createCallback() {
        return new Callback();
    }

    @Override
    protected EnumSet<ServerStatus> getErrorStatus() {
        return EnumSet.of(ServerStatus.ERROR);
    }

    protected void runImpl() throws InterruptedException {
        updateEngine(EnumSet.of(ServerStatus.STOPPING), getName() + "...");
        setMessage("Sending stop request to the server");
        Admin serverApi = getServerApi();
        getEngine().stop(serverApi, (StopCallback) getCallback());
    }

    private class Callback extends CallbackBase implements StopCallback {
        @Override
        public void stopComplete() {
            // A reply that arrives after cancellation is dropped, so the status restored by
            // cancelled() stays in place.
            if (StopEngineJob.this.isCancelled()) {
                return;
            }
            StopEngineJob.this.setCanBeCancelled(false);
            StopEngineJob.this.setMayBeInterrupted(false);
            StopEngineJob.this.setMessage(UiJobMessages.UPDATE_UI);
            StopEngineJob.this.updateEngine(EnumSet.of(ServerStatus.STOPPED), StopEngineJob.this.getEngine().getName()
                + " is stopped.");
        }

        @Override
        protected void updateEngineStatusWhenCancelled() {
            // For example, {RUNNING} at construction gives RUNNING back, while {STOPPED} or
            // {UNDEFINED} gives UNDEFINED.
            ServerStatus status = wasRunning ? ServerStatus.RUNNING :
                ServerStatus.UNDEFINED;
            StopEngineJob.this.getEngine().setStatus(EnumSet.of(status));
        }
    }
}

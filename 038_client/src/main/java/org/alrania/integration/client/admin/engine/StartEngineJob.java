/*
 * Asks the server to start one engine. The engine's status is checked at construction. runImpl
 * shows STARTING and sends the request. Success shows RUNNING with a text such as "Scheduler is
 * running.", and an error shows ERROR. A cancel restores STOPPED if the engine was stopped when
 * the job was made, and UNDEFINED otherwise.
 */
package org.alrania.integration.client.admin.engine;

import java.util.EnumSet;

import org.alrania.application.ui.job.UiJobMessages;
import org.alrania.integration.client.admin.Admin;
import org.alrania.integration.client.admin.ServerStatus;
import org.alrania.integration.client.admin.StartCallback;

public final class StartEngineJob extends AbstractEngineJob {
    private final boolean wasStopped;

    public StartEngineJob(ServerEngine engine, Admin serverApi) {
        super(engine, serverApi, "Starting " + engine.getName());
        // Read at construction, so a cancel can restore the state from before runImpl replaced it
        // with STARTING.
        wasStopped = engine.getStatus().contains(ServerStatus.STOPPED);
    }

    protected void runImpl() throws InterruptedException {
        updateEngine(EnumSet.of(ServerStatus.STARTING), getName() + "...");
        setMessage("Sending start request to the server");
        Admin serverApi = getServerApi();
        getEngine().start(serverApi, (StartCallback) getCallback());
    }

    @Override
    protected CallbackBase createCallback() {
        return new Callback();
    }

    @Override
    protected EnumSet<ServerStatus> getErrorStatus() {
        return EnumSet.of(ServerStatus.ERROR);
    }

    private class Callback extends CallbackBase implements StartCallback {
        @Override
        public void startComplete() {
            // Cancel and interrupt are turned off before RUNNING is written.
            StartEngineJob.this.setCanBeCancelled(false);
            StartEngineJob.this.setMayBeInterrupted(false);
            StartEngineJob.this.setMessage(UiJobMessages.UPDATE_UI);
            StartEngineJob.this.updateEngine(EnumSet.of(ServerStatus.RUNNING), StartEngineJob.this.getEngine().getName()
                + " is running.");
        }

        @Override
        protected void updateEngineStatusWhenCancelled() {
            // For example, a status of {STOPPED} at construction gives STOPPED back, while
            // {RUNNING, ERROR} gives UNDEFINED.
            ServerStatus status = wasStopped ? ServerStatus.STOPPED :
                ServerStatus.UNDEFINED;
            StartEngineJob.this.getEngine().setStatus(EnumSet.of(status));
        }
    }
}

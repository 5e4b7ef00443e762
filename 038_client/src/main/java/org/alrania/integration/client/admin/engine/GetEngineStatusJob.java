/*
 * Asks the server for one engine's status at a chosen detail level and copies the reply into that
 * engine. runImpl first shows UNDEFINED with a progress text, then calls the engine's
 * requestStatus, which picks the matching Admin method. The reply arrives in
 * Callback.getStatusComplete. An error leaves the engine with ERROR and UNDEFINED together.
 */
package org.alrania.integration.client.admin.engine;

import com.google.common.base.Preconditions;

import java.util.EnumSet;

import org.alrania.application.ui.job.UiJobMessages;
import org.alrania.integration.client.admin.Admin;
import org.alrania.integration.client.admin.GetStatusCallback;
import org.alrania.integration.client.admin.ServerStatus;

public final class GetEngineStatusJob extends AbstractEngineJob {
    private final Admin.StatusDetail detailLevel;

    public GetEngineStatusJob(ServerEngine engine, Admin serverApi) {
        // Uses NORMAL detail when no level is given.
        this(engine, serverApi, Admin.StatusDetail.NORMAL);
    }

    public GetEngineStatusJob(ServerEngine engine, Admin serverApi,
                              Admin.StatusDetail detailLevel) {
        super(engine, serverApi, "Getting status of " + engine.getName());
        Preconditions.checkNotNull(detailLevel, "detailLevel");
        this.detailLevel = detailLevel;
        // ServerEngine.setStatus clears this flag, so it stays set only until runImpl's first
        // updateEngine.
        engine.setGettingStatus(true);
    }

    @Override
    protected CallbackBase createCallback() {
        return new Callback();
    }

    @Override
    protected EnumSet<ServerStatus> getErrorStatus() {
        return EnumSet.of(ServerStatus.ERROR, ServerStatus.UNDEFINED);
    }

    protected void runImpl() throws InterruptedException {
        // The details read like "Getting status of Scheduler..." because the job name is built in
        // the constructor.
        updateEngine(EnumSet.of(ServerStatus.UNDEFINED), getName() + "...");
        setMessage("Retrieving the status from the server");
        Admin serverApi = getServerApi();
        getEngine().requestStatus(serverApi, detailLevel,
            (GetStatusCallback) getCallback());
    }

    private class Callback extends CallbackBase implements GetStatusCallback {
        @Override
        public void getStatusComplete(EnumSet<ServerStatus> status,
                                      String details) {
            // The reply disables cancel and interrupt, then stores the server's status set and
            // details exactly as received.
            GetEngineStatusJob.this.setCanBeCancelled(false);
            GetEngineStatusJob.this.setMayBeInterrupted(false);
            GetEngineStatusJob.this.setMessage(UiJobMessages.UPDATE_UI);
            GetEngineStatusJob.this.updateEngine(status, details);
        }
    }
}

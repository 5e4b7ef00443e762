/*
 * Action that asks for an engine's status at one detail level; the label key is built from the
 * level, so FULL reads "GetEngineStatus.Label.FULL".
 */
package org.alrania.integration.client.ui.admin.engine;

import org.alrania.application.ui.job.UiJob;
import org.alrania.integration.client.admin.Admin;
import org.alrania.integration.client.admin.engine.GetEngineStatusJob;
import org.alrania.integration.client.admin.engine.ServerEngine;
import org.alrania.integration.client.ui.admin.resources.AdminIcons;
import org.alrania.system.callback.NoReceiver;
import org.alrania.system.callback.Receiver;

public final class GetEngineStatusAction extends EngineControlAction {

    private final Admin.StatusDetail detail;
    /**
     * Starts as NoReceiver.create(), so beforeCall has a receiver to notify even if setCallback is
     * never called.
     */
    private Receiver<Admin.StatusDetail> callback;

    public GetEngineStatusAction(ServerEngine serverEngine, Admin admin, Admin.StatusDetail detail) {
        super(serverEngine, admin, Strings.get("GetEngineStatus.Label." + detail.name()));
        this.detail = detail;
        this.callback = NoReceiver.create();
        setIcon(AdminIcons.STATUS_16);
    }

    @Override
    protected void beforeCall(ServerEngine serverEngine) {
        // Clears any old details before the job starts, then tells the callback which detail level
        // was requested.
        serverEngine.setDetails("");
        callback.handle(detail);
    }

    @Override
    protected UiJob createJob(ServerEngine serverEngine, Admin admin) {
        return new GetEngineStatusJob(serverEngine, admin, detail);
    }

    public void setCallback(Receiver<Admin.StatusDetail> callback) {
        this.callback = callback;
    }
}

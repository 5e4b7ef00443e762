/*
 * Action that stops an engine through StopEngineJob, labelled "Stop " plus the engine name.
 */
package org.alrania.integration.client.ui.admin.engine;

import java.util.EnumSet;

import org.alrania.application.ui.job.UiJob;
import org.alrania.integration.client.admin.Admin;
import org.alrania.integration.client.admin.ServerStatus;
import org.alrania.integration.client.admin.engine.ServerEngine;
import org.alrania.integration.client.admin.engine.StopEngineJob;

public final class StopEngineAction extends EngineControlAction {

    public StopEngineAction(ServerEngine serverEngine, Admin admin) {
        super(serverEngine, admin, "Stop " + serverEngine.getName());
    }

    @Override
    protected UiJob createJob(ServerEngine serverEngine, Admin admin) {
        return new StopEngineJob(serverEngine, admin);
    }

    @Override
    protected void updateAccordingToCurrentEngineStatus(EnumSet<ServerStatus> currentStatii) {
        // Requires RUNNING and no STOPPING: {RUNNING} enables it, while {RUNNING, STOPPING},
        // {STARTING} and {STOPPED} all disable it.
        boolean canStop = currentStatii.contains(ServerStatus.RUNNING) &&
                !currentStatii.contains(ServerStatus.STOPPING);
        setEnabled(canStop);
    }
}

/*
 * Action that starts an engine through StartEngineJob, labelled "Start " plus the engine name, and
 * enabled only while the engine is neither running nor starting.
 */
package org.alrania.integration.client.ui.admin.engine;

import java.util.EnumSet;

import org.alrania.application.ui.job.UiJob;
import org.alrania.integration.client.admin.Admin;
import org.alrania.integration.client.admin.ServerStatus;
import org.alrania.integration.client.admin.engine.ServerEngine;
import org.alrania.integration.client.admin.engine.StartEngineJob;

public final class StartEngineAction extends EngineControlAction {

    public StartEngineAction(ServerEngine serverEngine, Admin admin) {
        super(serverEngine, admin, "Start " + serverEngine.getName());
    }

    @Override
    protected UiJob createJob(ServerEngine serverEngine, Admin admin) {
        return new StartEngineJob(serverEngine, admin);
    }

    @Override
    protected void updateAccordingToCurrentEngineStatus(EnumSet<ServerStatus> currentStatii) {
        // Example: {STOPPED, ERROR} enables it, while {RUNNING} or {STARTING, ERROR} disables it.
        setEnabled(!currentStatii.contains(ServerStatus.RUNNING) && !currentStatii.contains(ServerStatus.STARTING));
    }
}

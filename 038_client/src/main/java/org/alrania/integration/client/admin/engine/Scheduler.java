/*
 * Forwards start, stop and status requests to the scheduler Admin methods with the caller's
 * callback. The name "Scheduler" labels jobs, e.g. "Stopping Scheduler".
 */
package org.alrania.integration.client.admin.engine;

import org.alrania.integration.client.admin.Admin;
import org.alrania.integration.client.admin.GetStatusCallback;
import org.alrania.integration.client.admin.StartCallback;
import org.alrania.integration.client.admin.StopCallback;

public final class Scheduler extends ServerEngine {
    public Scheduler() {
        super("Scheduler");
    }

    @Override
    public void start(Admin serverApi, StartCallback callback) {
        serverApi.startScheduler(callback);
    }

    @Override
    public void stop(Admin serverApi, StopCallback callback) {
        serverApi.stopScheduler(callback);
    }

    @Override
    public void requestStatus(Admin serverApi, Admin.StatusDetail detailLevel,
                              GetStatusCallback callback) {
        // The order is swapped to match Admin, which takes the callback before the detail level.
        serverApi.getSchedulerStatus(callback, detailLevel);
    }
}

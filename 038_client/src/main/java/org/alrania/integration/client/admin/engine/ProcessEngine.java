/*
 * Maps start, stop and status requests onto the process-engine Admin methods and passes the job's
 * callback straight through. The server's reply therefore reaches the job that issued the request.
 */
package org.alrania.integration.client.admin.engine;

import org.alrania.integration.client.admin.Admin;
import org.alrania.integration.client.admin.GetStatusCallback;
import org.alrania.integration.client.admin.StartCallback;
import org.alrania.integration.client.admin.StopCallback;

/**
 * Routes to the process-engine calls. "Alrania" is the display name used in job titles and
 * messages.
 */
public final class ProcessEngine extends ServerEngine {
    public ProcessEngine() {
        super("Alrania");
    }

    @Override
    public void start(Admin serverApi, StartCallback callback) {
        serverApi.startProcessEngine(callback);
    }

    @Override
    public void stop(Admin serverApi, StopCallback callback) {
        serverApi.stopProcessEngine(callback);
    }

    @Override
    public void requestStatus(Admin serverApi, Admin.StatusDetail detailLevel,
                              GetStatusCallback callback) {
        // The arguments are swapped here because Admin expects the callback before the detail
        // level.
        serverApi.getProcessEngineStatus(callback, detailLevel);
    }
}

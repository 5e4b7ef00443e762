/*
 * Forwards start, stop and status requests to the JMS Admin methods, passing the caller's callback
 * unchanged. The name "JMS Engine" appears in job titles such as "Starting JMS Engine".
 */
package org.alrania.integration.client.admin.engine;

import org.alrania.integration.client.admin.Admin;
import org.alrania.integration.client.admin.GetStatusCallback;
import org.alrania.integration.client.admin.StartCallback;
import org.alrania.integration.client.admin.StopCallback;

public class JmsEngine extends ServerEngine {
    public JmsEngine() {
        super("JMS Engine");
    }

    @Override
    public void start(Admin serverApi, StartCallback callback) {
        serverApi.startJmsEngine(callback);
    }

    @Override
    public void stop(Admin serverApi, StopCallback callback) {
        serverApi.stopJmsEngine(callback);
    }

    @Override
    public void requestStatus(Admin serverApi, Admin.StatusDetail detailLevel,
                              GetStatusCallback callback) {
        // Admin takes the callback first and the detail level second, the reverse of
        // requestStatus.
        serverApi.getJmsEngineStatus(callback, detailLevel);
    }
}

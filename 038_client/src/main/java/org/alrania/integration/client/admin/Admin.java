/*
 * Declares the admin calls for three server components: the process engine, the scheduler and the
 * JMS engine. Each has start, stop, a running check and a status request. Every method returns
 * void and hands its outcome to the callback passed in. The engine classes choose which of these
 * calls a job makes.
 */
package org.alrania.integration.client.admin;

import org.alrania.integration.client.server.ServerCall;

public interface Admin extends ServerCall {
    void startProcessEngine(StartCallback callback);

    void stopProcessEngine(StopCallback callback);

    void isProcessEngineRunning(IsRunningCallback callback);

    void getProcessEngineStatus(GetStatusCallback callback, StatusDetail detail);

    void startScheduler(StartCallback callback);

    void stopScheduler(StopCallback callback);

    void isSchedulerRunning(IsRunningCallback callback);

    void getSchedulerStatus(GetStatusCallback callback, StatusDetail detail);

    void startJmsEngine(StartCallback callback);

    void stopJmsEngine(StopCallback callback);

    void isJmsEngineRunning(IsRunningCallback callback);

    void getJmsEngineStatus(GetStatusCallback callback, StatusDetail detail);

    /**
     * Detail level for status requests, each paired with an int code; FULL's code is -1, not the
     * next value after NORMAL's 1.
     */
    enum StatusDetail {
        SHORT   (0),
        NORMAL  (1),
        FULL    (-1);

        private final int serverCode;

        private StatusDetail(int serverCode) {
            this.serverCode = serverCode;
        }

        public int getServerCode() {
            return serverCode;
        }
    }
}

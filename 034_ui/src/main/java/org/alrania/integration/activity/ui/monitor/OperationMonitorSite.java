/*
 * Opens and closes an operation monitor for an instance id; INACTIVE ignores both calls, for
 * places that show no monitor.
 */
package org.alrania.integration.activity.ui.monitor;

public interface OperationMonitorSite {

    public static final OperationMonitorSite INACTIVE = new OperationMonitorSite() {
        @Override
        public void openActivityMonitor(long opInstanceId) {
            // do nothing
        }

        @Override
        public void closeActivityMonitor() {
            // do nothing
        }
    };

    void openActivityMonitor(long opInstanceId);

    void closeActivityMonitor();
}

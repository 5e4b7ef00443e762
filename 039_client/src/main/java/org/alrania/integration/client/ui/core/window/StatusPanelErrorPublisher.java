/*
 * Posts an application message to a window whenever the error log reports an entry at level LOG.
 * The constructor registers the listener with ErrorLog at once, so installInWindow both creates
 * and activates it. The returned Disposable must be disposed to unregister it.
 */
package org.alrania.integration.client.ui.core.window;

import org.alrania.application.errorlog.ErrorLevel;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.errorlog.ErrorLogEntry;
import org.alrania.application.errorlog.ErrorLogListener;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.core.resources.CoreResources;
import org.alrania.system.Disposable;
import org.alrania.ui.event.ApplicationMessageEvent;

final class StatusPanelErrorPublisher implements Disposable {

    private final ApplicationWindow window;
    private final ErrorLogListener logListener;

    private StatusPanelErrorPublisher(ApplicationWindow window) {
        this.window = window;
        logListener = new ErrorLogListener() {
            // Entries at any other level are ignored.
            public void errorOccurred(ErrorLogEntry log) {
                if (log.level() == ErrorLevel.LOG) {
                    publishError(log);
                }
            }
        };
        ErrorLog.addListener(logListener);
    }

    public static Disposable installInWindow(ApplicationWindow window) {
        return new StatusPanelErrorPublisher(window);
    }

    public void dispose() {
        ErrorLog.removeListener(logListener);
    }

    /**
     * The posted message carries the entry's source but a fixed resource text rather than the
     * entry's own details, together with the number 3.
     */
    private void publishError(ErrorLogEntry log) {
        window.postApplicationMessageEvent(
            new ApplicationMessageEvent(log.source(),
                CoreResources.STRINGS.getString(
                    "StatusPanelErrorPublisher.ExceptionMessage"),
                 3));
    }
}

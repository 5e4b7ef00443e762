/*
 * Opens a system-wide activity page in the application window. display runs the work through a
 * BusyWorker, builds an EntireSystemSubject bound to the given connection service, and asks the
 * subclass to build the page for that subject. The page then gets the server icon, is opened as an
 * editor under "Administration", and only then is asked to retrieve its records.
 */
package org.alrania.integration.client.ui.admin.util;

import org.alrania.application.ui.BusyWorker;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.activity.ActivitySubject;
import org.alrania.integration.activity.ui.EntireSystemSubject;
import org.alrania.integration.activity.ui.component.page.ActivityPage;
import org.alrania.integration.client.server.ServerConnectionService;
import org.alrania.integration.client.ui.icons.ClientIcons;

public abstract class SystemActivityDisplayer {

    public final void display(final ApplicationWindow appWin, final ServerConnectionService connectionService) {
        new BusyWorker(appWin) {
            @Override
            protected void doWork() {
                ActivityPage page = createPage(connectionService);
                page.setSubjectIcon(ClientIcons.SERVER_16);
                appWin.getEditorService().openEditor(page, "Administration");
                // Records are requested after the editor is opened, so the page is already on
                // screen when retrieval begins.
                page.retrieveRecords();
            }
        }.run();
    }

    /**
     * Subclasses choose the page type; the subject passed in always covers the entire system and
     * already carries the connection service.
     */
    protected abstract ActivityPage createPage(ActivitySubject subject);

    /**
     * An overload told apart from the abstract one only by parameter type; it wraps the connection
     * service in a subject before delegating.
     */
    private ActivityPage createPage(ServerConnectionService connectionService) {
        EntireSystemSubject subject = new EntireSystemSubject();
        subject.setServerConnectionService(connectionService);
        return createPage(subject);
    }
}

/*
 * Holds the registered ProjectManagerListener instances and supplies one notifier that forwards
 * each open or close event to every listener that getListeners returns.
 */
package org.alrania.integration.client.project.event;

import org.alrania.util.event.AbstractListenerManager;
import org.alrania.util.event.ListenerManager;

public final class ProjectManagerListeners extends AbstractListenerManager<ProjectManagerListener>
                                           implements ListenerManager<ProjectManagerListener> {

    @Override
    protected ProjectManagerListener createNotifier() {
        return new ProjectManagerListener() {

            @Override
            public void projectClosed(ProjectManagerEvent event) {
                for (ProjectManagerListener listener : getListeners())
                    listener.projectClosed(event);
            }
            @Override
            public void projectOpened(ProjectManagerEvent event) {
                for (ProjectManagerListener listener : getListeners())
                    listener.projectOpened(event);
            }
        };
    }
}

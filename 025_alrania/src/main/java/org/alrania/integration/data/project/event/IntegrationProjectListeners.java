/*
 * Keeps the registered project listeners and supplies a notifier that forwards each of the four
 * project events to every listener returned by getListeners, in that order, so one call on the
 * notifier reaches them all.
 */
package org.alrania.integration.data.project.event;

import org.alrania.util.event.AbstractListenerManager;
import org.alrania.util.event.ListenerManager;

/**
 * Accessor for the listeners of an IntegrationProject.
 */
public final class IntegrationProjectListeners extends AbstractListenerManager<ProjectListener> implements
        ListenerManager<ProjectListener> {
    
    /**
     * Each call builds a new notifier, and it reads getListeners at the time of each event, so
     * listeners registered after it was created still receive events.
     */
    @Override
    protected ProjectListener createNotifier() {
        return new ProjectListener() { // broadcasts notification to listeners
            @Override
            public void entitiesAdded(IntegrationProjectEvent event) {
                for (ProjectListener listener : getListeners()) {
                    listener.entitiesAdded(event);
                }
            }

            @Override
            public void entitiesDeleted(IntegrationProjectEvent event) {
                for (ProjectListener listener : getListeners()) {
                    listener.entitiesDeleted(event);
                }
            }

            @Override
            public void entitiesMoved(IntegrationProjectEvent event) {
                for (ProjectListener listener : getListeners()) {
                    listener.entitiesMoved(event);
                }
            }

            @Override
            public void entitiesRevived(IntegrationProjectEvent event) {
                for (ProjectListener listener : getListeners()) {
                    listener.entitiesRevived(event);
                }
            }
        };
    }
}

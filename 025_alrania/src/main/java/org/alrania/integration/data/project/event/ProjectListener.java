package org.alrania.integration.data.project.event;

import java.util.EventListener;

/**
 * Interface for listening for changes to an IntegrationProject object.
 */
public interface ProjectListener extends EventListener {

    void entitiesAdded(IntegrationProjectEvent event);

    void entitiesRevived(IntegrationProjectEvent event);

    /**
     * This does not actually delete items, but rather moves them to the trash can.
     */
    void entitiesDeleted(IntegrationProjectEvent event);

    void entitiesMoved(IntegrationProjectEvent event);


    /**
     * No-op implementations of every callback, so a subclass overrides only the events it handles.
     */
    abstract class Adapter implements ProjectListener {
        @Override
        public void entitiesAdded(IntegrationProjectEvent event) {}

        @Override
        public void entitiesDeleted(IntegrationProjectEvent event) {}

        @Override
        public void entitiesMoved(IntegrationProjectEvent event) {}

        @Override
        public void entitiesRevived(IntegrationProjectEvent event) {}
    }
}

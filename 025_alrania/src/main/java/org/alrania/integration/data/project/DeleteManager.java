/*
 * Batches entity deletions into one project event. Each entity passed to listenTo reports changes
 * of its "Deleted" property to a shared listener. While a batch is open, that listener adds the
 * source entity to a list. The expected order is listenTo for each entity, then startCollecting,
 * then the deletions, then processDeletedItems. That last call detaches the listener from every
 * collected entity, fires one entitiesDeleted event and closes the batch.
 */
package org.alrania.integration.data.project;

import com.google.common.collect.Lists;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.event.IntegrationProjectEvent;
import org.alrania.integration.data.project.event.ProjectListener;
import org.alrania.util.event.ListenerManager;

final class DeleteManager
{
    private final IntegrationProject project;
    private final PropertyChangeListener entityListener;
    /**
     * Null means no batch is open, so deletions reported then are dropped.
     */
    private List<IntegrationEntity> collectedEntities;

    public DeleteManager(IntegrationProject project)
    {
        this.project = project;
        entityListener = new EntityListener();
    }

    public void listenTo(IntegrationEntity entity)
    {
        entity.addPropertyChangeListener("Deleted", entityListener);
    }

    private void stopListeningTo(IntegrationEntity entity)
    {
        entity.removePropertyChangeListener("Deleted", entityListener);
    }

    public void startCollecting()
    {
        // Starts a new empty list and discards anything collected but not yet processed.
        collectedEntities = Lists.newArrayList();
    }

    public void processDeletedItems(ListenerManager<ProjectListener> projectListeners)
    {
        // With no open batch or nothing collected, listeners are not called and an open empty
        // batch stays open.
        if (collectedEntities == null || collectedEntities.isEmpty())
            return;

        stopListeningToDeletedEntities();
        notifyListeners(projectListeners, new IntegrationProjectEvent(project, collectedEntities));
    }

    private void stopListeningToDeletedEntities()
    {
        for (IntegrationEntity entity : collectedEntities)
        {
            stopListeningTo(entity);
        }
    }

    private void notifyListeners(ListenerManager<ProjectListener> projectListeners, IntegrationProjectEvent event)
    {
        projectListeners.call().entitiesDeleted(event);
        // Closes the batch, so later deletions are ignored until startCollecting is called again.
        collectedEntities = null;
    }

    private class EntityListener
        implements PropertyChangeListener
    {
        @Override
        public void propertyChange(PropertyChangeEvent event)
        {
            if (collectedEntities != null)
            {
                // Adds the entity once per event, so an entity reported twice appears twice in the
                // batch.
                collectedEntities.add((IntegrationEntity) event.getSource());
            }
        }
    }
}

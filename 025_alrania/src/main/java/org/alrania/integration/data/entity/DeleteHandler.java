package org.alrania.integration.data.entity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.alrania.system.Disposable;

/**
 * Should be subclassed when you want to receive notifications when an entity is being deleted.
 * Remember to dispose of the handler when it is no longer needed.
 *
 */
public abstract class DeleteHandler implements Disposable
{
    private final IntegrationEntity item;
    private final PropertyChangeListener listener;

    /**
     * Constructor. Must be subclassed and the method {@link #onDelete(IntegrationEntity)}
     * overriden.
     *
     * @param item Entity to look for deletions in.
     */
    public DeleteHandler(IntegrationEntity item) {
        this.item = item;
        listener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Any change event for "Deleted" calls onDelete, whatever its old and new values,
                // so onDelete runs once for each such event.
                onDelete(DeleteHandler.this.item);
            }
        };

        // The listener refers back to this handler, so the item keeps the handler reachable until
        // dispose is called.
        item.addPropertyChangeListener("Deleted", listener);
    }

    /**
     * Callback for when an entity is being deleted.
     *
     * @param entity Deleted entity.
     */
    protected abstract void onDelete(IntegrationEntity entity);

    @Override
    public final void dispose() {
        // Removes the same listener instance that was registered in the constructor.
        item.removePropertyChangeListener("Deleted", listener);
    }
}

/*
 * Turns Name property changes on one entity into nameChanged calls that carry plain strings. The
 * constructor registers the listener immediately, and dispose removes that same listener instance.
 */
package org.alrania.integration.data.entity;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.alrania.system.Disposable;
import org.alrania.util.name.Name;

/**
 * Listens on Name property changes of an object.
 * 
 */
public abstract class NameChangeListener implements Disposable {
    private final IntegrationEntity item;
    private final PropertyChangeListener listener;

    public NameChangeListener(IntegrationEntity item) {
        this.item = item;

        listener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent event) {
                // Both the old and the new value must be non-null Name objects, since getName is
                // called on each.
                Name oldName = (Name) event.getOldValue();
                Name newName = (Name) event.getNewValue();
                nameChanged(oldName.getName(), newName.getName());
            }
        };
        item.addPropertyChangeListener("Name", listener);
    }

    protected abstract void nameChanged(String oldName, String newName);

    @Override
    public final void dispose() {
        item.removePropertyChangeListener("Name", listener);
    }
}

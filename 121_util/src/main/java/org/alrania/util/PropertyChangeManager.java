/*
 * Extends the java.beans change support with bulk listing and removal. Listeners registered for a
 * single property are included, reached through the proxies that getPropertyChangeListeners
 * returns.
 */
package org.alrania.util;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * A {@link PropertyChangeSupport} that can also list and drop all its listeners at once.
 */
public class PropertyChangeManager extends PropertyChangeSupport {

    private static final long serialVersionUID = 1L;

    public PropertyChangeManager(final Object source) {
        super(source);
    }

    /**
     * Returns every listener, those for a single property included (wrapped in a
     * {@link java.beans.PropertyChangeListenerProxy}).
     */
    public PropertyChangeListener[] getListeners() {
        return getPropertyChangeListeners();
    }

    /**
     * Removes every listener, those for a single property included.
     */
    public void removeAllPropertyChangeListeners() {
        // The array is a copy, so removing while looping is fine. A proxy passed back to
        // removePropertyChangeListener is removed from its named property.
        for (final PropertyChangeListener listener : getPropertyChangeListeners()) {
            removePropertyChangeListener(listener);
        }
    }
}

/*
 * Mirrors the listener methods of java.beans.PropertyChangeSupport, so an implementer can forward
 * each call to such an object.
 */
package org.alrania.util.event;

import java.beans.PropertyChangeListener;

/**
 * An object that sends property change events to listeners, for all its properties or a named one.
 */
public interface PropertyChangeEventSender {

    void addPropertyChangeListener(PropertyChangeListener listener);

    void removePropertyChangeListener(PropertyChangeListener listener);

    void addPropertyChangeListener(String propertyName, PropertyChangeListener listener);

    void removePropertyChangeListener(String propertyName, PropertyChangeListener listener);
}

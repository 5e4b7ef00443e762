/*
 * Creates named properties that all report through one PropertyChangeSupport bound to the given
 * source, and keeps them in a map so they can be found again by name. Listeners added here, for
 * all names or for one name, hear the events fired by every property made by this service.
 * sendChange fires an event by hand through the same support. Creating a second property under a
 * name already in use replaces the earlier map entry, so getProperty then returns only the newer
 * object.
 */
package org.alrania.util;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.Map;

public class PropertyService implements Serializable {

    private final PropertyChangeSupport changeSupport;
    /**
     * A plain HashMap keyed by property name, with no ordering and no synchronisation.
     */
    private final Map<String, Property> properties;

    public PropertyService(final Object source) {
        // A null source fails here with a NullPointerException before any state is built.
        Preconditions.checkNotNull(source, "client");
        this.changeSupport = new PropertyChangeSupport(source);
        this.properties = Maps.newHashMap();
    }

    public <T> DefaultProperty<T> newProperty(final String name) {
        // The property is given the shared changeSupport, so its events reach listeners registered
        // on this service.
        return storeProperty(name, new DefaultProperty<T>(name, changeSupport));
    }

    private <T> DefaultProperty<T> storeProperty(final String name, final DefaultProperty<T> property) {
        properties.put(name, property);
        return property;
    }

    public <T> DefaultProperty<T> newProperty(final String name, final T initialValue) {
        return storeProperty(name, new DefaultProperty<T>(name, initialValue, changeSupport));
    }

    public <T> ListProperty<T> newListProperty(final String name) {
        final ListProperty<T> property = new ListProperty<T>(name, changeSupport);
        properties.put(name, property);
        return property;
    }

    public StringProperty newStringProperty(final String name, final String initialValue) {
        final StringProperty property = new StringProperty(name, initialValue, changeSupport);
        properties.put(name, property);
        return property;
    }

    public void addPropertyChangeListener(final PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(final PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    public void addPropertyChangeListener(final String propertyName, final PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(propertyName, listener);
    }

    public void removePropertyChangeListener(final String propertyName, final PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(propertyName, listener);
    }

    /**
     * Standard PropertyChangeSupport fires nothing when old and new values are equal and non-null.
     */
    public void sendChange(final String propertyName, final Object oldValue, final Object newValue) {
        changeSupport.firePropertyChange(propertyName, oldValue, newValue);
    }

    /**
     * An unknown name throws IllegalArgumentException instead of returning null.
     */
    public Property getProperty(final String name) {
        final Property property = properties.get(name);
        if (property == null) {
            throw new IllegalArgumentException("No such property: " + name);
        }
        return property;
    }
}

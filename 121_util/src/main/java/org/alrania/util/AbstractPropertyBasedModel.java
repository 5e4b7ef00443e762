/*
 * Gives model classes property support by forwarding each final method to one private
 * PropertyService created with the model. Subclasses create their properties through the protected
 * factory methods. Outside code registers listeners or looks up properties by name through the
 * public methods, so both sides reach the same service and the same set of properties.
 */
package org.alrania.util;

import java.beans.PropertyChangeListener;

/**
 * An abstract base class for classes whose state is represented by one or more
 * properties. The final methods in this class delegate to an internal instance
 * of {@link PropertyService}. Refer to that class for details.
 */
public abstract class AbstractPropertyBasedModel {

    /**
     * The service is handed this model at construction and lives as long as the model; every
     * property and listener of the model is held there.
     */
    private final PropertyService service = new PropertyService(this);

    protected AbstractPropertyBasedModel() {
    }

    protected final <T> DefaultProperty<T> newProperty(final String name) {
        return service.newProperty(name);
    }

    protected final <T> DefaultProperty<T> newProperty(
        final String name, final T defaultValue) {

        return service.newProperty(name, defaultValue);
    }

    protected final <T> ListProperty<T> newListProperty(final String name) {
        return service.newListProperty(name);
    }

    protected final StringProperty newStringProperty(
        final String name, final String defaultValue) {

        return service.newStringProperty(name, defaultValue);
    }

    protected final StringProperty newAutoTrimmedStringProperty(
        final String name, final String defaultValue) {

        // The default is trimmed before the property is built, since auto-trim is switched on only
        // afterwards; a null default stays null, and "  id " becomes "id".
        final StringProperty property = newStringProperty(name,
            defaultValue == null ? null : defaultValue.trim());
        property.setAutoTrim(true);
        return property;
    }

    protected final void sendChange(
        final String name, final Object before, final Object after) {

        service.sendChange(name, before, after);
    }

    public final void addPropertyChangeListener(final PropertyChangeListener listener) {
        service.addPropertyChangeListener(listener);
    }

    public final void removePropertyChangeListener(final PropertyChangeListener listener) {
        service.removePropertyChangeListener(listener);
    }

    public final void addPropertyChangeListener(final String name,
                                                final PropertyChangeListener listener) {

        service.addPropertyChangeListener(name, listener);
    }

    public final void removePropertyChangeListener(final String name,
                                                   final PropertyChangeListener listener) {

        service.removePropertyChangeListener(name, listener);
    }

    /**
     * The type argument is inferred at the call site; nothing in this method checks it against the
     * stored property.
     */
    public final <T> Property<T> getProperty(final String name) {
        return service.getProperty(name);
    }
}

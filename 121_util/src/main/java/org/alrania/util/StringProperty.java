/*
 * Wraps a DefaultProperty<String> and hands name, value, null handling and listeners to it, adding
 * an optional auto-trim mode. When auto-trim is on, values are trimmed before they reach the
 * wrapped property.
 */
package org.alrania.util;

import com.google.common.base.Strings;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public final class StringProperty implements Property<String> {

    private final DefaultProperty<String> impl;
    /**
     * Starts false, so values pass through unchanged until setAutoTrim(true) is called.
     */
    private boolean autoTrim;

    public StringProperty(final String name, final PropertyChangeSupport changeSupport) {
        this(name, null, changeSupport);
    }

    public StringProperty(final String name, final String initialValue, final PropertyChangeSupport changeSupport) {
        impl = new DefaultProperty<String>(name, initialValue, changeSupport);
    }

    /**
     * Sets whether strings passed to {@link #set(String)} and {@link #setSilently(String)} should be trimmed.
     * Turning this on also trims the current value.
     *
     * @param autoTrim
     *            whether whitespaces be trimmed
     */
    public void setAutoTrim(final boolean autoTrim) {
        // Calling with the current setting does nothing, so enabling twice does not trim again.
        if (autoTrim == this.autoTrim) {
            return;
        }
        this.autoTrim = autoTrim;
        // Turning auto-trim off leaves the current value as it is.
        if (autoTrim) {
            // Trim current value
            final String oldValue = get();
            if (oldValue == null) {
                return;
            }
            final String newValue = oldValue.trim();
            // A set happens only if trimming removed characters: "  ab " (length 5) becomes "ab"
            // (length 2), while "ab" keeps length 2 and is left alone. It goes through set, not
            // setSilently.
            if (newValue.length() < oldValue.length()) {
                set(newValue);
            }
        }
    }

    @Override
    public String name() {
        return impl.name();
    }

    @Override
    public String get() {
        return impl.get();
    }

    @Override
    public boolean isNull() {
        return impl.isNull();
    }

    /**
     * {@inheritDoc}
     * <p>
     * If {@link #setAutoTrim(boolean)} is set to <code>true</code>, the given string value will be trimmed first.
     */
    @Override
    public void set(final String value) {
        // Null is never trimmed and goes straight to the wrapped property.
        if (autoTrim && value != null) {
            impl.set(value.trim());
        } else {
            impl.set(value);
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * If {@link #setAutoTrim(boolean)} is set to <code>true</code>, the given string value will be trimmed first.
     */
    @Override
    public void setSilently(final String value) {
        if (autoTrim && value != null) {
            impl.setSilently(value.trim());
        } else {
            impl.setSilently(value);
        }
    }

    @Override
    public void setAllowsNull(final boolean allowsNull) {
        impl.setAllowsNull(allowsNull);
    }

    @Override
    public void addListener(final PropertyChangeListener listener) {
        impl.addListener(listener);
    }

    @Override
    public void removeListener(final PropertyChangeListener listener) {
        impl.removeListener(listener);
    }

    public boolean isEmpty() {
        // Only null or "" count as empty, so "  " is not empty unless auto-trim has already
        // trimmed it.
        return Strings.isNullOrEmpty(get());
    }
}

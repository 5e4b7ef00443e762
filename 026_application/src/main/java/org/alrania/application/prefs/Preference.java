/*
 * Base class for typed preferences. It holds the key, the node path, the default and the
 * listeners, and it resolves the backing Preferences node on every access from the application
 * class's package node followed by each path segment. Subclasses read and write that node and call
 * fireValueChanged after a write, passing the value they read before it.
 */
package org.alrania.application.prefs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.prefs.Preferences;

/**
 * The actual storage key path is ".../user/\<path\>/\<key\>".
 * 
 * <p>
 * See {@link Preferences#userNodeForPackage(Class)} for the first part of the
 * path.
 * 
 * @param <T>
 *            the value's type
 */
public abstract class Preference<T> {

	private final Class<?> applicationClass;
	private final String key;
	private final String[] path;
	private final T defaultValue;
	/**
	 * CopyOnWriteArrayList lets a listener add or remove listeners during notification; the loop
	 * iterates over a snapshot.
	 */
	private final List<PreferenceListener<T>> listeners;

	protected Preference(Class<?> applicationClass, String[] path, String key, T defaultValue) {
		this.applicationClass = applicationClass;
		this.key = key;
		// The path is cloned here and again in getPath, so no caller can alter the stored
		// segments.
		this.path = path.clone();
		this.defaultValue = defaultValue;
		this.listeners = new CopyOnWriteArrayList<>();
	}

	public final String getKey() {
		return key;
	}

	public final String[] getPath() {
		return path.clone();
	}

	public final void clear() {
		// After removal every get falls back to the default value.
		getNode().remove(key);
	}

	public final T getDefaultValue() {
		return defaultValue;
	}

	public final void addListener(PreferenceListener<T> listener) {
		listeners.add(listener);
	}

	public final void removeListener(PreferenceListener<T> listener) {
		listeners.remove(listener);
	}

	protected final void fireValueChanged(T oldValue, T newValue) {
		// Null-safe comparison: clearing an absent string preference whose default is null
		// compares null with null, and nobody is notified.
		if (equals(oldValue, newValue)) {
			// value hasn't changed - no need to notify listeners
			return;
		}
		for (PreferenceListener<T> listener : listeners) {
			listener.valueChanged(this, oldValue, newValue);
		}
	}

	protected final Preferences getNode() {
		// node(name) creates missing nodes, and an empty path yields the package node itself;
		// nothing is cached, so each call walks the path again.
		Preferences node = Preferences.userNodeForPackage(applicationClass);
		for (String name : path) {
			node = node.node(name);
		}
		return node;
	}

	private static boolean equals(Object x, Object y) {
		return (x == null ? y == null : x.equals(y));
	}
}

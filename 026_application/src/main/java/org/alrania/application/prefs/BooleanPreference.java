/*
 * Stores a boolean under one key of a Java Preferences node, using false when no default is given,
 * and notifies listeners only when a set really changes the value.
 */
package org.alrania.application.prefs;

public class BooleanPreference extends Preference<Boolean> {

	public BooleanPreference(Class<?> applicationClass, String path, String key, Boolean defaultValue) {
		this(applicationClass, new String[] { path }, key, defaultValue);
	}

	public BooleanPreference(Class<?> applicationClass, String[] path, String key, Boolean defaultValue) {
		super(applicationClass, path, key, (defaultValue != null ? defaultValue : Boolean.FALSE));
	}

	public boolean get() {
		// getBoolean also returns the default when the stored text is neither "true" nor "false",
		// ignoring case.
		return getNode().getBoolean(getKey(), getDefaultValue());
	}

	public void set(boolean value) {
		boolean oldValue = get();
		getNode().putBoolean(getKey(), value);
		fireValueChanged(oldValue, value);
	}
}

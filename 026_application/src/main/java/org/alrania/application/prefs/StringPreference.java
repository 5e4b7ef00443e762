/*
 * Stores a String as given; an absent key reads as the default, and setting null removes the key
 * so the next read returns the default.
 */
package org.alrania.application.prefs;

public class StringPreference extends Preference<String> {

	public StringPreference(Class<?> applicationClass, String[] path, String key, String defaultValue) {
		super(applicationClass, path, key, defaultValue);
	}

	public String get() {
		return getNode().get(getKey(), getDefaultValue());
	}

	public void set(String value) {
		String oldValue = get();
		if (value != null) {
			getNode().put(getKey(), value);
		} else {
			clear();
		}
		fireValueChanged(oldValue, value);
	}
}

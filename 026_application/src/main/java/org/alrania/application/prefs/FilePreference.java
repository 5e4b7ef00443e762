/*
 * Stores a File as its absolute path text; an absent key reads as the default, and setting null
 * removes the key.
 */
package org.alrania.application.prefs;

import java.io.File;

public class FilePreference extends Preference<File> {

	public FilePreference(Class<?> applicationClass, String[] path, String key, File defaultValue) {
		super(applicationClass, path, key, defaultValue);
	}

	public File get() {
		String storedValue = getNode().get(getKey(), null);
		return (storedValue != null ? new File(storedValue) : getDefaultValue());
	}

	public void set(File value) {
		File oldValue = get();
		if (value != null) {
			// The path is resolved against the working directory at the time of set, so a relative
			// file reloads to that same location.
			getNode().put(getKey(), value.getAbsolutePath());
		} else {
			clear();
		}
		fireValueChanged(oldValue, value);
	}
}

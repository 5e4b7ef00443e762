/*
 * Binds one application class to every preference it creates, so all preferences from one factory
 * live under that class's package node and callers supply only the path, key and default. Each
 * method forwards straight to the matching constructor. The class is checked up front rather than
 * failing later when a node is first resolved.
 */
package org.alrania.application.prefs;

import java.awt.Color;
import java.io.File;

public class PreferenceFactory {

	private final Class<?> applicationClass;

	public PreferenceFactory(Class<?> applicationClass) {
		// Fails here, immediately, instead of at the first get or set on a created preference.
		if (applicationClass == null) {
			throw new NullPointerException("applicationClass");
		}
		this.applicationClass = applicationClass;
	}

	public Class<?> getApplicationClass() {
		return applicationClass;
	}

	/**
	 * A null default becomes false.
	 */
	public BooleanPreference newBooleanPreference(String[] path, String key, Boolean defaultValue) {
		return new BooleanPreference(applicationClass, path, key, defaultValue);
	}

	/**
	 * Null bounds mean unbounded and a null default means 0; IllegalArgumentException follows if
	 * the default lies outside the bounds.
	 */
	public IntPreference newIntPreference(String[] path, String key, Integer min, Integer max, Integer defaultValue) {
		return new IntPreference(applicationClass, path, key, min, max, defaultValue);
	}

	public StringPreference newStringPreference(String[] path, String key, String defaultValue) {
		return new StringPreference(applicationClass, path, key, defaultValue);
	}

	public FilePreference newFilePreference(String[] path, String key, File defaultValue) {
		return new FilePreference(applicationClass, path, key, defaultValue);
	}

	public ColorPreference newColorPreference(String[] path, String key, Color defaultValue) {
		return new ColorPreference(applicationClass, path, key, defaultValue);
	}

	/**
	 * enumType supplies the fixed set, and the stored ids are constant names.
	 */
	public <T extends Enum<T>> EnumPreference<T> newEnumPreference(String[] path, String key, T defaultValue, Class<T> enumType) {
		return new EnumPreference<>(applicationClass, path, key, defaultValue, enumType);
	}

	/**
	 * idMethod names a public no-argument method of each value; its result's toString is the
	 * stored id.
	 */
	public <T> FixedSetPreference<T> newFixedSetPreference(
			String[] path, String key, T[] values, T defaultValue, String idMethod) {

		return new FixedSetPreference<>(applicationClass, path, key, values, defaultValue, idMethod);
	}

	/**
	 * Same as the array form; the iterable is copied once when the preference is built.
	 */
	public <T> FixedSetPreference<T> newFixedSetPreference(
			String[] path, String key, Iterable<T> values, T defaultValue, String idMethod) {

		return new FixedSetPreference<>(applicationClass, path, key, values, defaultValue, idMethod);
	}
}

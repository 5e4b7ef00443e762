/*
 * Restricts a preference to a fixed list of values and persists each value as the text returned by
 * a named public no-argument method, invoked by reflection. set stores that id. get scans the list
 * for the value whose id matches the stored text and falls back to the default when nothing
 * matches. A subclass can replace that lookup by overriding convertIdToValue.
 */
package org.alrania.application.prefs;

import com.google.common.collect.ImmutableList;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import org.alrania.application.errorlog.ErrorLog;

public class FixedSetPreference<T> extends Preference<T> {

	/**
	 * An immutable copy made at construction, so later changes to the caller's array or iterable
	 * do not affect the set.
	 */
	private final ImmutableList<T> values;
	private final String idMethod;

	public FixedSetPreference(
			Class<?> applicationClass, String[] path, String key,
			T[] values, T defaultValue, String idMethod) {

		this(applicationClass, path, key, Arrays.asList(values), defaultValue, idMethod);
	}

	public FixedSetPreference(
			Class<?> applicationClass, String[] path, String key,
			Iterable<T> values, T defaultValue, String idMethod) {

		super(applicationClass, path, key, defaultValue);
		this.values = ImmutableList.copyOf(values);
		this.idMethod = idMethod;
	}

	public final ImmutableList<T> getValues() {
		return values;
	}

	public final int getNumberOfValues() {
		return values.size();
	}
	
	public void set(T value) {
		T oldValue = get();
		if (value != null) {
			try {
				// If reflection fails, the exception is logged rather than thrown and the stored
				// id stays as it was.
				String id = getValueId(value);
				getNode().put(getKey(), id);
			} catch (Exception e) {
				ErrorLog.log(getClass(), "Failed to apply the new value of the preference", e);
			}
		} else {
			clear();
		}
		fireValueChanged(oldValue, value);
	}
	
	public T get() {
		T foundValue = null;
		String storedId = getNode().get(getKey(), null);
		if (storedId != null) {
			foundValue = convertIdToValue(storedId);
		}
		return (foundValue != null ? foundValue : getDefaultValue());
	}

	/**
	 * Linear scan where the first value with an equal id wins, so duplicate ids resolve to the
	 * earlier value; any reflection failure ends the scan and yields null.
	 */
	protected T convertIdToValue(String id) {
		try {
			for (T value : values) {
				String idOfValue = getValueId(value);
				if (id.equals(idOfValue)) {
					return value;
				}
			}
		} catch (Exception e) {
			// ignore exception and return null
		}
		return null;
	}

	private String getValueId(T value) throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		// getMethod finds public methods only, inherited ones included; if the method returns
		// null, toString throws, which set logs and convertIdToValue swallows.
		Object result = value.getClass().getMethod(idMethod).invoke(value);
		return result.toString();
	}
}

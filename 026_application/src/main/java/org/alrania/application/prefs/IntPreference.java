/*
 * Stores an int within optional bounds, where a null bound means unbounded. The constructor
 * rejects a default outside those bounds. set passes the value through Intervals.valueWithin with
 * the bounds before writing it.
 */
package org.alrania.application.prefs;

import org.alrania.lang.Intervals;

public final class IntPreference extends Preference<Integer> {

	private final int min;
	private final int max;

	public IntPreference(
			Class<?> applicationClass, String[] path, String key,
			Integer min, Integer max, Integer defaultValue) {

		// A null default becomes 0, so with min 5 and no default the check below throws "min
		// cannot be > def".
		super(applicationClass, path, key, (defaultValue != null ? defaultValue : Integer.valueOf(0)));
		this.min = (min != null ? min.intValue() : Integer.MIN_VALUE);
		this.max = (max != null ? max.intValue() : Integer.MAX_VALUE);
		ensureDefaultIsWithinLimits();
	}

	public int get() {
		// getInt returns the default when the key is missing or the stored text is not an int.
		return getNode().getInt(getKey(), getDefaultValue());
	}

	public void set(int value) {
		int oldValue = get();

		int clampedValue = Intervals.valueWithin(value, min, max);
		getNode().putInt(getKey(), clampedValue);
		fireValueChanged(oldValue, value);
	}

	private void ensureDefaultIsWithinLimits() {
		// Equality with a bound is allowed: a min of 3 with a default of 3 passes.
		if (min > getDefaultValue()) {
			throw new IllegalArgumentException("min cannot be > def");
		} else if (max < getDefaultValue()) {
			throw new IllegalArgumentException("max cannot be < def");
		}
	}

	public int min() {
		return min;
	}

	public int max() {
		return max;
	}
}

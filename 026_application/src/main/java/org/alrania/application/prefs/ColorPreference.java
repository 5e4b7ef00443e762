/*
 * Persists a Color as the decimal text of its ARGB int, so alpha survives a round trip; reading
 * falls back to the default when the key is absent or unparsable, and setting null removes the
 * key.
 */
package org.alrania.application.prefs;

import java.awt.Color;

public class ColorPreference extends Preference<Color> {

	public ColorPreference(Class<?> applicationClass, String[] path, String key, Color defaultValue) {
		super(applicationClass, path, key, defaultValue);
	}

	public Color get() {
		String storedValue = getNode().get(getKey(), null);
		if (storedValue != null) {
			try {
				int rgb = Integer.parseInt(storedValue);
				// Passing true keeps the alpha byte taken from getRGB, so stored "-16777216" reads
				// back as opaque black.
				return new Color(rgb, true);
			} catch (NumberFormatException nfe) {
				// cannot parse - revert back to default
			}
		}
		return getDefaultValue();
	}

	public void set(Color color) {
		Color oldValue = get();
		if (color != null) {
			getNode().put(getKey(), String.valueOf(color.getRGB()));
		} else {
			clear();
		}
		fireValueChanged(oldValue, color);
	}
}

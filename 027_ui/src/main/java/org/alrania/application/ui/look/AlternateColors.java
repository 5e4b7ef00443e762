/*
 * Holds two row colours and returns either a copy of them or the colour for a given row index.
 */
package org.alrania.application.ui.look;

import java.awt.Color;

/**
 * Alternate row colors.
 */
public final class AlternateColors {

	private static final Color[] colors = {
		Color.WHITE,
		new Color(0xFAFEFF)
	};

	public static Color[] get() {
		// Returns a copy, so callers cannot change the shared array.
		return colors.clone();
	}

	public static Color get(int index) {
		// Alternates by index modulo 2: row 5 gets colors[1] and row 4 gets colors[0]. The index
		// must not be negative.
		return colors[index % colors.length];
	}

	private AlternateColors() {
	}
}

/*
 * Immutable pairing of a background colour and a border, which makeOver applies to a component. It
 * also makes the component opaque so that the background is painted.
 */
package org.alrania.application.ui.look;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.border.Border;

public class PanelStyle {
	private final Color background;

	private final Border border;

	public PanelStyle(Color background, Border border) {
		this.background = background;
		this.border = border;
	}

	public Color getBackground() {
		return background;
	}

	public Border getBorder() {
		return border;
	}

	public void makeOver(JComponent component) {
		if(component == null) {
			throw new IllegalArgumentException("component can't be null.");
		}

		// A non-opaque Swing component normally leaves its background unpainted, so without this
		// the colour would not show.
		component.setOpaque(true);
		component.setBackground(background);
		component.setBorder(border);
	}
}

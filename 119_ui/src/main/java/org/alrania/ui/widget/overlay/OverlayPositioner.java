package org.alrania.ui.widget.overlay;

import java.awt.Point;

import javax.swing.JComponent;

/**
 * Calculates an overlay's position relative to a container.
 * 
 */
public interface OverlayPositioner {

	/**
	 * Returns the overlay's top-left corner in container coordinates. Implementations read the
	 * overlay's current size.
	 */
	Point getPosition(JComponent container, JComponent overlay);
}

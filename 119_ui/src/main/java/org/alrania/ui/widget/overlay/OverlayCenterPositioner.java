/*
 * Centres the overlay in the container, raising each negative coordinate to 0 so that an oversized
 * overlay starts at the top-left corner.
 */
package org.alrania.ui.widget.overlay;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JComponent;

public final class OverlayCenterPositioner implements OverlayPositioner {

	@Override
	public Point getPosition(JComponent container, JComponent overlay) {
		Dimension size = overlay.getSize();
		int x = Math.max((container.getWidth() - size.width) / 2, 0);
		int y = Math.max((container.getHeight() - size.height) / 2, 0);
		return new Point(x, y);
	}
}

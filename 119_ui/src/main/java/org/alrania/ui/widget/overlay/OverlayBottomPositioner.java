/*
 * Places an overlay at the container's left, offset by xMargin, and at its bottom, raised by
 * yMargin. The margins can change between calls and apply on the next getPosition.
 */
package org.alrania.ui.widget.overlay;

import java.awt.Dimension;
import java.awt.Point;

import javax.swing.JComponent;

import org.alrania.lang.Intervals;

/**
 * Simple and fast overlay positioner for the bottom.
 * 
 */
public final class OverlayBottomPositioner implements OverlayPositioner {

	private int xMargin;
	private int yMargin;

	public OverlayBottomPositioner() {
		this(0, 0);
	}
	
	public OverlayBottomPositioner(int xMargin, int yMargin) {
		this.xMargin = xMargin;
		this.yMargin = yMargin;
	}

	@Override
	public Point getPosition(JComponent container, JComponent overlay) {
		Dimension size = overlay.getSize();
		int x = xMargin;
		// Example: container height 300, overlay 50, yMargin 10 gives 240, which is then bounded
		// to the range 0 to the container height.
		int y = Intervals.valueWithin(container.getHeight() - size.height - yMargin, 0, container.getHeight());
		return new Point(x, y);
	}

	public void setXMargin(int xMargin) {
		this.xMargin = xMargin;
	}
	
	public void setYMargin(int yMargin) {
		this.yMargin = yMargin;
	}
}

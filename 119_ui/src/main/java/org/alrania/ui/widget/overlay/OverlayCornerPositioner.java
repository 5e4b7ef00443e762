/*
 * Each of the four constants places the overlay PAD pixels in from one container corner. Right and
 * bottom coordinates are raised to 0 when the overlay is larger than the container. animated()
 * wraps a constant in an AnimatedOverlayPositioner whose start point has the same x as the final
 * spot, with y just outside the top or bottom edge. fromCorner maps a RectangleCorner to the
 * matching constant.
 */
package org.alrania.ui.widget.overlay;

import java.awt.Point;

import javax.swing.JComponent;

import org.alrania.ui.graphics.RectangleCorner;

/**
 * An overlay positioner located at the container's corner.
 * 
 */
public enum OverlayCornerPositioner implements OverlayPositioner {

	UPPER_LEFT {
		@Override
		public Point getPosition(JComponent container, JComponent overlay) {
			return new Point(PAD, PAD);
		}
		
		@Override
		public OverlayPositioner animated() {
			return new AnimatedOverlayPositioner(this) {
				@Override
				protected Point getStartPoint(JComponent container, JComponent overlay) {
					// A y of minus the overlay height puts the start point entirely above the
					// container.
					return new Point(PAD, - overlay.getHeight());
				}
			};
		}
	},
	UPPER_RIGHT {
		@Override
		public Point getPosition(JComponent container, JComponent overlay) {
			// Example: container width 400, overlay width 100 and PAD 2 give x = 298. An overlay
			// wider than 398 gets x = 0.
			return new Point( Math.max(0, container.getWidth() - overlay.getWidth() - PAD), PAD);
		}
		
		@Override
		public OverlayPositioner animated() {
			return new AnimatedOverlayPositioner(this) {
				@Override
				protected Point getStartPoint(JComponent container, JComponent overlay) {
					return new Point( Math.max(0, container.getWidth() - overlay.getWidth() - PAD), - overlay.getHeight());
				}
			};
		}
	},
	LOWER_LEFT {
		@Override
		public Point getPosition(JComponent container, JComponent overlay) {
			return new Point(PAD, Math.max(0, container.getHeight() - overlay.getHeight() - PAD));
		}
		
		@Override
		public OverlayPositioner animated() {
			return new AnimatedOverlayPositioner(this) {
				@Override
				protected Point getStartPoint(JComponent container, JComponent overlay) {
					// A y equal to the container height puts the start point just below the bottom
					// edge.
					return new Point(PAD, container.getHeight());
				}
			};
		}
	},
	LOWER_RIGHT {
		@Override
		public Point getPosition(JComponent container, JComponent overlay) {
			return new Point( Math.max(0, container.getWidth() - overlay.getWidth() - PAD), Math.max(0, container.getHeight() - overlay.getHeight() - PAD));
		}
		
		@Override
		public OverlayPositioner animated() {
			return new AnimatedOverlayPositioner(this) {
				@Override
				protected Point getStartPoint(JComponent container, JComponent overlay) {
					return new Point( Math.max(0, container.getWidth() - overlay.getWidth() - PAD), container.getHeight());
				}
			};
		}
	};

	/**
	 * Gap in pixels between the overlay and the two container edges at its corner.
	 */
	public static final int PAD = 2;

	public static OverlayCornerPositioner fromCorner(RectangleCorner corner) {
		switch (corner) {
		case LOWER_LEFT:
			return LOWER_LEFT;
		case UPPER_LEFT:
			return UPPER_LEFT;
		case LOWER_RIGHT:
			return LOWER_RIGHT;
		case UPPER_RIGHT:
			return UPPER_RIGHT;
		default:
			// Only reached by a RectangleCorner constant other than the four handled above.
			throw new IllegalArgumentException("Unknown corner: " + corner);
		}
	}
	
	public abstract OverlayPositioner animated();
}

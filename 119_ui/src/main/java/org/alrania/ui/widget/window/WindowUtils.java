package org.alrania.ui.widget.window;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;

public final class WindowUtils
{
	/**
	 * Centers the given window on the screen.
	 * 
	 * @param window  window to center
	 */
	public static void centerWindowOnScreen( Window window )
	{
		Point point = getLocationToCenterOnScreen( window );
				
		window.setLocation( point.x, point.y );
	}

	/**
	 * Gets the location for center a window on the screen.
	 * 
	 * @param window  window to center
	 * @return location for the top left corner of the window to center it
	 */
	public static Point getLocationToCenterOnScreen( Window window )
	{
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = window.getSize();
		// Example: a 1920x1080 screen and an 800x600 window give (560, 240). A window larger than
		// the screen gets a negative coordinate, so its top or left edge ends up off screen.
		int x = ( screenSize.width  - dialogSize.width  ) / 2;
		int y = ( screenSize.height - dialogSize.height ) / 2;
		Point point = new Point( x, y );
		
		return point;
	}

	/**
	 * Checks if a window is completely visible on screen.
	 * 
	 * @param window  window to check for visibility
	 * @return true if window is completely visible
	 */
	public static boolean isWindowCompletelyVisibleOnScreen( Window window )
	{
		// The screen rectangle starts at (0, 0) and has the default screen size. The result is
		// false as soon as any edge of the window lies outside it.
		Rectangle screen = new Rectangle( Toolkit.getDefaultToolkit().getScreenSize() );
		Rectangle bounds = window.getBounds();
		boolean visible = screen.contains( bounds );
		
		return visible;
	}

	/**
	 * Ensures that a window is completely visible on screen.
	 * 
	 * @param window  window to modify for visibility
	 */
	public static void ensureWindowCompletelyVisibleOnScreen( Window window )
	{
		if ( isWindowCompletelyVisibleOnScreen( window ) )
		{
			return;
		}

		Rectangle screen = new Rectangle( Toolkit.getDefaultToolkit().getScreenSize() );
		Rectangle bounds = window.getBounds();
		
		// Only the location changes, never the size. If the window is taller or wider than the
		// screen, one edge stays off screen. Which edge depends on the order of the checks below.
		if ( bounds.y < screen.y )
		{
			bounds.y = screen.y;
		}
		else if ( bounds.y + bounds.height > screen.y + screen.height )
		{
			// Example: screen height 1080, y = 700, height 500. The bottom is 1200, so y moves up
			// by 120 to 580.
			bounds.y -= bounds.y + bounds.height - ( screen.y + screen.height );
		}
		
		// The right edge is checked first. A window wider than the screen therefore ends up
		// right-aligned, with its left edge at a negative x.
		if ( bounds.x + bounds.width > screen.x + screen.width )
		{
			bounds.x -= bounds.x + bounds.width - ( screen.x + screen.width );
		}
		else if ( bounds.x < screen.x )
		{
			bounds.x = screen.x;
		}
		
		window.setBounds( bounds );
	}

	/**
	 * Shrinks a window if needed to make it completely visible on the screen.
	 * 
	 * @param window  window to shrink, if needed
	 */
	public static void shrinkWindowIfNeededToFitScreen( Window window )
	{
		if ( isWindowCompletelyVisibleOnScreen( window ) )
		{
			return;
		}

		Rectangle screen = new Rectangle( Toolkit.getDefaultToolkit().getScreenSize() );
		Rectangle bounds = window.getBounds();
		
		// The overflow is measured from the window's current x, and the location is kept. Example:
		// x = 1500, width 600, screen width 1920 gives 180 extra, so the width becomes 420. A
		// negative x is left as it is.
		int extraWidth = bounds.x + bounds.width - screen.width;
		bounds.width -= Math.max( 0, extraWidth );
		
		int extraHeight = bounds.y + bounds.height - screen.height;
		bounds.height -= Math.max( 0, extraHeight );
		
		window.setBounds( bounds );
	}
	
	/**
	 * Gets whether a point is contained by the window's bounds plus extra
	 * margins on each side.
	 * 
	 * @param window  window to test for a point
	 * @param p       point to test for
	 * @param marginX horizontal margin added to both the left and the right side
	 * @param marginY vertical margin added to both the top and the bottom side
	 * @return {@code true} if the window contains the point, {@code false} otherwise
	 */
	public static boolean contains( Window window, Point p, int marginX, int marginY )
	{
		Rectangle bounds = window.getBounds();
		// The margin is added on both sides. Example: x = 100, width 200, marginX = 10 gives a
		// tested x range of 90 up to, but not including, 320.
		bounds.x      -= marginX;
		bounds.width  += 2 * marginX;
		bounds.y      -= marginY;
		bounds.height += 2 * marginY;

		return bounds.contains( p );
	}

	/**
	 * Ensures the window's size be no less than a given minimum.
	 * 
	 * @param window     window to check
	 * @param minSizeX   minimum width
	 * @param minSizeY   minimum height
	 */
	public static void ensureMinimumSize( Window window, int minSizeX, int minSizeY )
	{
		boolean changed = false;
		
		Dimension sz = window.getSize();
		
		if ( sz.width < minSizeX )
		{
			sz.width = minSizeX;
			changed = true;
		}
		
		if ( sz.height < minSizeY )
		{
			sz.height = minSizeY;
			changed = true;
		}
		
		// setSize is called only when a dimension was actually raised.
		if ( changed )
		{
			window.setSize( sz );
		}
	}

	/**
	 * Changes sz in place and never touches either window. The margin is taken off the owner's
	 * size once, not once per side. An owner smaller than the margin yields a negative size.
	 */
	public static void ensureChildWindowNotBiggerThanOwner( Dimension sz, Window owner, int margin )
	{
		Dimension ownerSize = owner.getSize();
		
		if ( sz.width > ownerSize.width - margin )
		{
			sz.width = ownerSize.width - margin;
		}
		
		if ( sz.height > ownerSize.height - margin )
		{
			sz.height = ownerSize.height - margin;
		}
	}

	private WindowUtils() { }
}

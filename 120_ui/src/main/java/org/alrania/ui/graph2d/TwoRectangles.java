/*
 * Works on copies of two rectangles, so later changes to the caller's rectangles do not affect
 * results. It finds the shortest segment between the edge midpoints of the two. It also reports on
 * which sides of the second rectangle the first lies, comparing centres one axis at a time.
 */
package org.alrania.ui.graph2d;

import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

import org.alrania.ui.graphics.PointUtils;
import org.alrania.ui.graphics.RectangleEdge;

/**
 * Algorithms for a pair of rectangles.
 */
public class TwoRectangles
{
	private final Rectangle r1;
	private final Rectangle r2;

	public TwoRectangles( Rectangle r1, Rectangle r2 )
	{
		this.r1 = new Rectangle( r1 );
		this.r2 = new Rectangle( r2 );
	}

	/**
	 * Returns the shortest line connecting the edge midpoints of the two rectangles.
	 * 
	 * @return minimum connecting line
	 */
	public Line2D getConnectingLine()
	{
		// Point2D compares by coordinates, so each set keeps one entry per distinct midpoint even
		// though the nested loop adds each one repeatedly.
		Set< Point2D > s1 = new HashSet< Point2D >();
		Set< Point2D > s2 = new HashSet< Point2D >();

		for ( RectangleEdge edge1 : RectangleEdge.values() )
		{
			for ( RectangleEdge edge2 : RectangleEdge.values() )
			{
				s1.add( getMidPoint( edge1.getLine( r1 ) ) );
				s2.add( getMidPoint( edge2.getLine( r2 ) ) );
			}
		}

		// Picks the closest pair between the two midpoint sets.
		return PointUtils.getMinimumDistance( s1, s2 );
	}

	/**
	 * Holds at most one horizontal and one vertical side. A centre at (0,0) against one at (10,0)
	 * gives only LEFT, and identical centres give an empty set.
	 */
	public EnumSet< RelativePosition > getRelativePosition()
	{
		EnumSet< RelativePosition > positions = EnumSet.noneOf( RelativePosition.class );

		RelativePosition horizontal = getHorizontalRelativePosition();
		if ( horizontal != null )
		{
			positions.add( horizontal );
		}

		RelativePosition vertical = getVerticalRelativePosition();
		if ( vertical != null )
		{
			positions.add( vertical );
		}

		return positions;
	}

	private RelativePosition getHorizontalRelativePosition()
	{
		final double x1 = r1.getCenterX();
		final double x2 = r2.getCenterX();

		if ( x1 < x2 )
		{
			return RelativePosition.LEFT;
		}
		else if ( x1 > x2 )
		{
			return RelativePosition.RIGHT;
		}
		else
		{
			return null;
		}
	}

	private RelativePosition getVerticalRelativePosition()
	{
		final double y1 = r1.getCenterY();
		final double y2 = r2.getCenterY();

		// Smaller y counts as ABOVE, matching RelativePosition.isTrue.
		if ( y1 < y2 )
		{
			return RelativePosition.ABOVE;
		}
		else if ( y1 > y2 )
		{
			return RelativePosition.BELOW;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Averages the end points, e.g. (0,0) to (10,4) gives (5,2).
	 */
	private Point2D getMidPoint( Line2D line )
	{
		Point2D p1 = line.getP1();
		Point2D p2 = line.getP2();

		double midX = ( p1.getX() + p2.getX() ) / 2;
		double midY = ( p1.getY() + p2.getY() ) / 2;

		return new Point2D.Double( midX, midY );
	}
}

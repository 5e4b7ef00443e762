/*
 * Four sides, each with an opposite, plus a test of whether the first rectangle lies on that side
 * of the second, judged only by comparing centres along the side's axis.
 */
package org.alrania.ui.graph2d;

import java.awt.Rectangle;

/**
 * Position of one rectangle relative to another.
 */
public enum RelativePosition
{
	ABOVE, RIGHT, BELOW, LEFT;

	public RelativePosition opposite()
	{
		switch ( this )
		{
		case ABOVE:
			return BELOW;
		case RIGHT:
			return LEFT;
		case BELOW:
			return ABOVE;
		case LEFT:
			return RIGHT;
		default:
			// Reached by none of the four constants, since each is handled above.
			throw new RuntimeException();
		}
	}

	/**
	 * Smaller y counts as above: centres at y 10 and 40 give d = -30, which is true only for
	 * ABOVE. Equal centres on the axis make every side false.
	 */
	public boolean isTrue( Rectangle r1, Rectangle r2 )
	{
		if ( isVertical() )
		{
			double d = r1.getCenterY() - r2.getCenterY();
			if ( d < 0.0 )
			{
				return this == ABOVE;
			}
			else if ( d > 0.0 )
			{
				return this == BELOW;
			}
		}
		else
		{
			double d = r1.getCenterX() - r2.getCenterX();
			if ( d < 0.0 )
			{
				return this == LEFT;
			}
			else if ( d > 0.0 )
			{
				return this == RIGHT;
			}
		}

		return false;
	}

	private boolean isVertical()
	{
		return this == ABOVE || this == BELOW;
	}
}

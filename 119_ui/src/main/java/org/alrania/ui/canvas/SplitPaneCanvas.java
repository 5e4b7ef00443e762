package org.alrania.ui.canvas;

import java.awt.Component;

import javax.swing.JSplitPane;

import org.alrania.ui.UiCanvas;

/**
 * Canvas that adds a single component to a split pane.
 *
 */
public final class SplitPaneCanvas implements UiCanvas
{
	/**
	 * Returns a canvas that adds a client's child to the left side of
	 * {@code splitPane}.
	 *
	 * @param splitPane split pane
	 * @return canvas
	 */
	public static UiCanvas left( JSplitPane splitPane )
	{
		return new SplitPaneCanvas( splitPane, Position.LEFT );
	}

	/**
	 * Returns a canvas that adds a client's child to the top side of
	 * {@code splitPane}.
	 *
	 * @param splitPane split pane
	 * @return canvas
	 */
	public static UiCanvas top( JSplitPane splitPane )
	{
		return new SplitPaneCanvas( splitPane, Position.TOP );
	}

	/**
	 * Returns a canvas that adds a client's child to the right side of
	 * {@code splitPane}.
	 *
	 * @param splitPane split pane
	 * @return canvas
	 */
	public static UiCanvas right( JSplitPane splitPane )
	{
		return new SplitPaneCanvas( splitPane, Position.RIGHT );
	}

	/**
	 * Returns a canvas that adds a client's child to the bottom side of
	 * {@code splitPane}.
	 *
	 * @param splitPane split pane
	 * @return canvas
	 */
	public static UiCanvas bottom( JSplitPane splitPane )
	{
		return new SplitPaneCanvas( splitPane, Position.BOTTOM );
	}

	/**
	 * JSplitPane treats LEFT and TOP as the same slot, and RIGHT and BOTTOM as the other. The
	 * pane's orientation decides where each slot appears.
	 */
	private static enum Position
	{
		LEFT,
		RIGHT,
		TOP,
		BOTTOM;

		/**
		 * Each call replaces whatever component already sits in that slot.
		 */
		public void add( JSplitPane splitPane, Component component )
		{
			// Every constant has a case, so no default branch is reached.
			switch( this )
			{
				case LEFT:
					splitPane.setLeftComponent( component );
					break;

				case RIGHT:
					splitPane.setRightComponent( component );
					break;

				case TOP:
					splitPane.setTopComponent( component );
					break;

				case BOTTOM:
					splitPane.setBottomComponent( component );
					break;
			}

		}
	}

	private final JSplitPane splitPane;
	private final Position position;

	private SplitPaneCanvas( JSplitPane splitPane, Position position )
	{
		this.position = position;
		this.splitPane = splitPane;
	}

	@Override
	public void display( Component component )
	{
		// A split-pane slot holds one component, so repeated display calls replace the component
		// rather than accumulate components.
		position.add( splitPane, component );
	}
}

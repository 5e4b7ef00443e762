/*
 * Builds two selection-driven actions that move the single selection to the next or previous
 * object in the graph's navigation order. A positive direction asks the order for next, and any
 * other value asks for previous. Nothing changes when the graph has no order, there is no
 * neighbour, or the neighbour is the current object. Otherwise the neighbour becomes the only
 * selection, is raised to the top of the layout and scrolled into view.
 */
package org.alrania.ui.graph2d;

import java.awt.event.ActionEvent;
import java.util.Collections;

import javax.swing.Action;

import org.alrania.ui.graph.NavigationOrder;
import org.alrania.ui.selection.AbstractSingleObjectSelectionAction;

/**
 * Forward or backward navigation.
 * 
 */
final class NavigationActions
{
	public static Action forward( Graph2D graph )
	{
		return new NavigationAction( graph, 1 );
	}

	public static Action backward( Graph2D graph )
	{
		return new NavigationAction( graph, -1 );
	}

	private static final class NavigationAction extends AbstractSingleObjectSelectionAction< Object >
	{
		private final Graph2D graph;
		private final int direction;

		private NavigationAction( Graph2D graph, int direction )
		{
			super( Object.class );
			this.graph = graph;
			this.direction = direction;
		}

		@Override
		protected void run( Object selected, ActionEvent e )
		{
			NavigationOrder order = graph.getNavigationOrder();
			if ( order == null )
			{
				return;
			}

			Object newSelection = direction > 0 ? order.next( selected ) : order.previous( selected );

			// Stops at either end of the order, and also when the order returns the same object.
			if ( newSelection == null || newSelection == selected )
			{
				return;
			}

			graph.getSelectionModel().setSelection( Collections.singletonList( newSelection ) );
			graph.getLayout().moveToTop( newSelection );
			graph.ensureNodeIsVisible( newSelection );
		}
	}

	/**
	 * Only the static factories are meant to be used, so no instances are made.
	 */
	private NavigationActions()
	{
	}
}

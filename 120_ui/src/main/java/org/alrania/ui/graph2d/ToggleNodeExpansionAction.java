/*
 * Swing action, bound to the space key, that expands or collapses the group holding the selected
 * object. Starting from the first element of the selection, it walks up the parents until it
 * reaches a group or runs out. The group found is toggled when the action fires. On each selection
 * change the same lookup enables the action named Collapse or Expand, or disables it when no group
 * is found.
 */
package org.alrania.ui.graph2d;

import java.awt.event.ActionEvent;

import org.alrania.ui.selection.AbstractSelectionAction;
import org.alrania.ui.selection.OrderedSelection;
import org.alrania.ui.selection.SelectionFactory;
import org.alrania.ui.util.KeyUtils;

/**
 * Expands or collapses a node.
 */
public class ToggleNodeExpansionAction extends AbstractSelectionAction
{
	private final Graph2D graph;

	public ToggleNodeExpansionAction( Graph2D graph )
	{
		this.graph = graph;
		putValue( ACCELERATOR_KEY, KeyUtils.SPACE );
	}

	public ToggleNodeExpansionAction( Graph2D graph, Object node )
	{
		this( graph );
		// Starts with a selection of only the given node.
		setSelection( SelectionFactory.newOrderedSelection( node ) );
	}

	@Override
	public final void actionPerformed( ActionEvent e )
	{
		Object node = getNodeToToggle();
		if ( node != null )
		{
			toggle( node );
		}
	}

	/**
	 * Protected and non-final so subclasses can replace the toggling; the flag true is passed to
	 * the graph unchanged.
	 */
	protected void toggle( Object node )
	{
		graph.toggleExpansion( node, true );
	}

	@Override
	protected final void handleSelectionChange()
	{
		Object node = getNodeToToggle();

		if ( node != null )
		{
			enableMe( node );
		}
		else
		{
			disableMe();
		}
	}

	private void enableMe( Object node )
	{
		setEnabled( true );

		// The label names what firing will do: an expanded group offers Collapse.
		if ( graph.getLayout().isExpanded( node ) )
		{
			putValue( NAME, "Collapse" );
		}
		else
		{
			putValue( NAME, "Expand" );
		}
	}

	private void disableMe()
	{
		putValue( NAME, "Expand/Collapse" );
		setEnabled( false );
	}

	private Object getSelectedNode()
	{
		return ( (OrderedSelection) getSelection() ).head();
	}

	private Object getNodeToToggle()
	{
		Object parentNode = getSelectedNode();

		// A selected group is itself the target, a plain node yields its nearest group ancestor,
		// and a chain that ends without one yields null.
		while ( !graph.getModel().isGroup( parentNode ) && parentNode != null )
		{
			parentNode = graph.getModel().getParentOf( parentNode );
		}

		return parentNode;
	}
}

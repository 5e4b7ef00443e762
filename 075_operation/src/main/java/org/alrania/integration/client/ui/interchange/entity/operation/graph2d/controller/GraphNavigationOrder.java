/*
 * Decides where Tab and Shift-Tab move the focus among the graph's nodes. With nothing focused,
 * both directions go to the model's start node. Operation and email nodes move along
 * OperationActivityEdge routes: outward for Tab from an operation, inward for Shift-Tab. A single
 * neighbour is returned directly, while several open a NextNodeSelector popup and the current node
 * is returned until the user picks. Pipeline activity nodes cycle through their parent's pipeline,
 * wrapping at both ends.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import com.google.common.base.Predicates;
import com.google.common.collect.ComparisonChain;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.border.BevelBorder;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.widget.ComponentFactories;
import org.alrania.collections.KongaListUtils;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.OperationActivityEdge;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.OperationGraph2D;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.EmailWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.PipelineActivityNode;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.ui.graph.NavigationOrder;
import org.alrania.ui.graph.edge.GraphEdge;
import org.alrania.ui.graph.node.AbstractGraphNode;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.util.border.BorderBuilder;
import org.alrania.ui.util.decorator.ListDecor;
import org.alrania.ui.util.decorator.ListDecorator;
import org.alrania.ui.widget.ListSelectorWindow;
import org.alrania.ui.widget.ListSelectorWindowListener;

/**
 * Tab/shift-Tab navigation order for the graph.
 */
final class GraphNavigationOrder implements NavigationOrder {

	private final OperationGraph2D graph;

	public GraphNavigationOrder( OperationGraph2D graph ) {
		this.graph = graph;
	}

	/**
	 * Tab from an email node returns the node itself, so forward navigation stops there; any node
	 * type other than the three handled ones throws.
	 */
	public Object next( Object node ) {
		if ( node == null ) {
			return getStartNode();
		} else if ( node instanceof OperationWrapperNode ) {
			OperationWrapperNode operationNode = (OperationWrapperNode)node;
			return getNodeAfterOperationNode( operationNode );
		} else if ( node instanceof EmailWrapperNode ) {
			return node;
		} else if ( node instanceof PipelineActivityNode ) {
			return getNextActivityNode( node );
		} else {
			throw new RuntimeException( "Unexpected node encountered: " + node );
		}
	}

	/**
	 * Unlike next, Shift-Tab from an email node follows its incoming routes back to the operations
	 * that send to it.
	 */
	public Object previous( Object node ) {
		if ( node == null ) {
			return getStartNode();
		} else if ( node instanceof OperationWrapperNode ) {
			OperationWrapperNode operationNode = (OperationWrapperNode)node;
			return getPreviousTopLevelNode( operationNode );
		} else if ( node instanceof EmailWrapperNode ) {
			return getPreviousTopLevelNode( (EmailWrapperNode)node );
		} else if ( node instanceof PipelineActivityNode ) {
			return getPreviousActivityNode( node );
		} else {
			throw new RuntimeException( "Unexpected node encountered: " + node );
		}
	}

	private Object getNodeAfterOperationNode( OperationWrapperNode operationNode ) {
		List<GraphEdge> outgoingRoutes = operationNode.getOutgoingRoutes();
		// Only OperationActivityEdge routes count; other outgoing edges are ignored for
		// navigation.
		List<? extends GraphEdge> outgoingOperationRoutes = KongaListUtils.filter(
			outgoingRoutes, Predicates.instanceOf( OperationActivityEdge.class ) );
		// An operation with no outgoing operation routes sends Tab back to the start node, so
		// forward navigation wraps around.
		if ( outgoingOperationRoutes.isEmpty() ) {
			return getStartNode();
		} else {
			Set<Object> nodes = Sets.newHashSet();
			for ( GraphEdge edge : outgoingOperationRoutes ) {
				Object to = edge.to();
				if ( to != operationNode ) { // handle recursive steps
					nodes.add( to );
				}
			}
			// If every route loops back to this node, the set is empty and getNodeImpl falls back
			// to the start node.
			return getNodeImpl( operationNode, nodes );
		}
	}

	private OperationWrapperNode getStartNode() {
		return graph.getModel().getStartNode();
	}

	private Object getPreviousTopLevelNode( AbstractGraphNode node ) {
		List<GraphEdge> incomingRoutes = node.getIncomingRoutes();
		List<? extends GraphEdge> incomingOperationRoutes = KongaListUtils.filter(
			incomingRoutes, Predicates.instanceOf( OperationActivityEdge.class ) );
		// Shift-Tab does not wrap: a node with no incoming operation routes keeps the focus.
		if ( incomingOperationRoutes.isEmpty() ) {
			return node;
		} else {
			Set<Object> nodes = Sets.newHashSet();
			for ( GraphEdge edge : incomingOperationRoutes ) {
				Object from = edge.from();
				if ( from != node ) { // handle recursive steps
					nodes.add( from );
				}
			}
			return getNodeImpl( node, nodes );
		}
	}

	/**
	 * Chooses the result from the candidate set: no candidates falls back to the start node, and
	 * one candidate is returned directly. For example, an operation routing to two distinct others
	 * gives size 2, so the popup is shown and the current node is returned; the later pick moves
	 * the selection in NextNodeSelector.done.
	 */
	private Object getNodeImpl( Object node, Set<Object> nodes ) {
		switch ( nodes.size() ) {
		case 0:
			return getStartNode();

		case 1:
			return nodes.iterator().next();

		default:
			new NextNodeSelector( graph, nodes ).display();
			return node;
		}
	}

	private Object getNextActivityNode( Object node ) {
		PipelineActivityNode activityNode = (PipelineActivityNode)node;
		OperationWrapperNode parent = activityNode.getParent();
		// After the last activity, getNextActivity gives null and Tab wraps to the pipeline's
		// first activity.
		PipelineActivity next = parent.getPipeline().getNextActivity(
			activityNode.getDataObject() );
		if ( next == null ) {
			next = parent.getPipeline().getFirstActivity();
		}
		PipelineActivityNode nextNode = parent.getChildFor( next );
		// If the parent has no child node for that activity, the focus stays on the current node.
		return nextNode != null ? nextNode : node;
	}

	private Object getPreviousActivityNode( Object node ) {
		PipelineActivityNode activityNode = (PipelineActivityNode)node;
		OperationWrapperNode parent = activityNode.getParent();
		PipelineActivity previous = parent.getPipeline().getPreviousActivity(
			activityNode.getDataObject() );
		// This mirrors the forward case: before the first activity, Shift-Tab wraps to the last.
		if ( previous == null ) {
			previous = parent.getPipeline().getLastActivity();
		}
		PipelineActivityNode nextNode = parent.getChildFor( previous );
		return nextNode != null ? nextNode : node;
	}

	/*
	 * List selection model
	 */

	private static class NextNodeSelector implements ListSelectorWindowListener<NextNodeSelector.Item> {

		private final OperationGraph2D graph;
		private final ListSelectorWindow<Item> window;

		/**
		 * Builds the popup listing the candidate nodes, sorted by ItemOrder. The right arrow and
		 * Tab move down the list, and the left arrow and Shift-Tab move up, so the keys that
		 * opened it keep navigating.
		 */
		public NextNodeSelector( OperationGraph2D graph, Set<Object> nodes ) {
			this.graph = graph;

			List<Item> items = Lists.newArrayList();
			for ( Object node : nodes ) {
				items.add( new Item( node ) );
			}
			Collections.sort( items, new ItemOrder() );

			window = new ListSelectorWindow<NextNodeSelector.Item>( items.toArray( new Item[items.size()] ) );
			window.setListFactory( ComponentFactories.newKongaListFactory() );
			window.addListener( this );
			window.addMoveDownKey( KeyUtils.RIGHT );
			window.addMoveDownKey( KeyUtils.TAB );
			window.addMoveUpKey( KeyUtils.LEFT );
			window.addMoveUpKey( KeyUtils.getShiftDown( KeyEvent.VK_TAB ) );
			JLabel caption = TextStyles.AdminHint.makeLabel( Strings.get( "NavigationOrder.Next.Select" ) );
			caption.setBorder( new BorderBuilder().bevel( BevelBorder.RAISED ).empty( 3 ) );
			window.setCaption( caption );
		}

		public void display() {
			// The popup is shown on a later turn of the event queue, after the current key event
			// has been handled and next or previous has returned.
			EventQueue.invokeLater( new Runnable() {
				@Override
				public void run() {
					window.display( ListSelectorWindow.Direction.NEXT );
				}
			} );
		}

		@Override
		public void selectionChanged( Item selection ) {
			// ignore
		}

		/**
		 * A pick selects only the chosen node, brings it to the top of the layout and scrolls it
		 * into view; a null pick clears the selection. In both cases focus goes back to the graph
		 * so keyboard navigation continues.
		 */
		@Override
		public void done( Item selection ) {
			if ( selection != null ) {
				graph.getSelectionModel().setSelection( Collections.singletonList( selection.node ) );
				graph.getLayout().moveToTop( selection.node );
				graph.ensureNodeIsVisible( selection.node );
			} else {
				graph.getSelectionModel().clearSelection();
			}
			graph.requestFocus();
		}

		@Override
		public void cancelled() {
			// Cancelling leaves the selection unchanged and only returns focus to the graph.
			graph.requestFocus();
		}

		/*
		 * setup selection items
		 */

		private static class Item implements ListDecorator {

			public final Object node;

			private final Icon icon;
			private final String text;
			private final EntityType type;

			/**
			 * Only operation and email nodes are accepted; anything else throws. The type and
			 * display name are captured once here for sorting and drawing.
			 */
			public Item( Object node ) {
				this.node = node;
				if ( node instanceof OperationWrapperNode ) {
					type = EntityType.Operation;
					text = ((OperationWrapperNode)node).getDataObject().getName();
				} else if ( node instanceof EmailWrapperNode ) {
					type = EntityType.EmailMessage;
					text = ((EmailWrapperNode)node).getDataObject().getActivity().getName();
				} else {
					throw new RuntimeException( "Unexpected node: " + node );
				}
				icon = EntityIcons.forType( type ).getDefaultIcon( EntityIcons.Size.SMALL );
			}

			@Override
			public void decorate( ListDecor decor, boolean selected ) {
				decor.setText( text );
				decor.setToolTip( text );
				decor.setIcon( icon );
			}

			@Override
			public String toString() {
				return text;
			}

		}

		/**
		 * Orders items by entity type first, then by name ignoring case, so within one type "beta"
		 * sorts before "Gamma".
		 */
		private static class ItemOrder implements Comparator<Item>, Serializable {
			@Override
			public int compare( Item item1, Item item2 ) {
				return ComparisonChain
					.start()
					.compare( item1.type, item2.type )
					.compare( item1.text, item2.text, String.CASE_INSENSITIVE_ORDER )
					.result();
			}
		}

	}

}

/*
 * An immutable, typed edge from an operation node to any graph node, carrying the Route it was
 * built from. Equality and hashing use the route's type plus the identity of both end nodes, so
 * two edges built from different Route objects are equal when they share a type and the same two
 * node instances.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d;

import com.google.common.base.Preconditions;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.data.entity.operation.flow.Route;
import org.alrania.integration.data.entity.operation.flow.RouteType;
import org.alrania.ui.graph.edge.GraphEdge;
import org.alrania.ui.graph.node.AbstractGraphNode;

/**
 * Represents and edge from a source {@link OperationWrapperNode} to a target 
 * {@link AbstractGraphNode}. Depending on the target the edge represents a success, 
 * failure, or scripted route, or a relationship from a source node to a sibling
 * node.  
 */
public final class OperationActivityEdge implements GraphEdge
{
	/**
	 * All three fields are set once in the constructor and are never null afterwards.
	 */
	private final OperationWrapperNode from;
	private final AbstractGraphNode to;
	private final Route route;
	
	/**
	 * Constructor.
	 */
	public OperationActivityEdge(OperationWrapperNode from, AbstractGraphNode to, Route route)
	{
		// Checking nulls here lets every later method, for example getType(), dereference route
		// and the nodes without guarding.
		this.from = Preconditions.checkNotNull(from, "from");
		this.to = Preconditions.checkNotNull(to, "to");
		this.route = Preconditions.checkNotNull(route, "route");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public OperationWrapperNode from()
	{
		return from;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AbstractGraphNode to()
	{
		return to;
	}
	
	/**
	 * Returns whether <code>nodeObject</code> is one of this edge's end points.
	 */
	public boolean connects(Object nodeObject)
	{
		// Uses reference identity, not equals(), so a node that is equal but is another instance
		// does not count as an end point.
		return ((nodeObject == from) || (nodeObject == to));
	}
	
	/**
	 * Returns this edge's <code>Route</code>.
	 */
	public Route getRoute()
	{
		return route;
	}
	
	/**
	 * Returns this edge's type.
	 */
	public RouteType getType()
	{
		return route.getType();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object object)
	{
		if (object == this)
		{
			return true;
		}
		if (object instanceof OperationActivityEdge)
		{
			return equals((OperationActivityEdge)object);
		}
		return false;
	}
	
	private boolean equals(OperationActivityEdge other)
	{
		// The Route itself is not compared, only its type. Edges A->B SUCCESS and A->B FAILURE
		// differ, while two A->B SUCCESS edges with different Route objects are equal.
		return (getType() == other.getType()) && (from == other.from) && (to == other.to);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode()
	{
		// Mirrors equals(): the type's hash plus identityHashCode for the nodes, which matches the
		// == comparisons there, so equal edges always hash alike.
		int hash = 17;
		hash = 31 * hash + getType().hashCode();
		hash = 31 * hash + System.identityHashCode(from);
		hash = 31 * hash + System.identityHashCode(to);
		return hash;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString()
	{
		// Produces text such as "SUCCESS [from ->to]", built from the type name and each node's
		// toString().
		StringBuilder b = new StringBuilder(getType().toString());
		b.append(" [").append(from).append(" ->").append(to).append("]");
		return b.toString();
	}
}

/*
 * Base for flow graph nodes: wraps a non-null OperationFlowActivity and holds the node's incoming
 * and outgoing Route lists. The lists stay mirrored: a route in one node's outgoing list also sits
 * in its target's incoming list, because adding or removing from the source edits the target too,
 * and remove() detaches a node from both sides. Identity is the activity ID; subclasses report
 * property changes through fireChange.
 */
package org.alrania.integration.data.entity.operation.flow;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;

import org.alrania.collections.KongaListUtils;
import org.alrania.system.Disposable;
import org.alrania.util.event.PropertyChangeEventSender;

public abstract class OperationActivityWrapper
		implements PropertyChangeEventSender, Disposable {

	private final OperationFlowActivity activity;
	private final List<Route> incoming;
	private final List<Route> outgoing;
	private final PropertyChangeSupport changeSupport;

	OperationActivityWrapper(OperationFlowActivity activity) {
		
		this.activity = Preconditions.checkNotNull(activity);
		
		changeSupport = new PropertyChangeSupport(this);

		incoming = Lists.newArrayList();
		outgoing = Lists.newArrayList();
	}
	
	public OperationFlowActivity getActivity() {
		return activity;
	}

	public final boolean hasIncomingRoutes() {
		return !incoming.isEmpty();
	}

	/**
	 * Returns a copy, so callers cannot bypass the mirroring and may iterate while routes change.
	 */
	public final List<Route> getIncomingRoutes() {
		return Lists.newArrayList(incoming);
	}

	public final List<Route> getOutgoingRoutes() {
		return Lists.newArrayList(outgoing);
	}

	final void addOutgoingRoute(Route out) {

		// A route must start at this node, or the mirroring would link the wrong nodes.
		Preconditions.checkArgument(out.getFrom() == this,
				"out does not originate in this OperationActivityWrapper");

		// A route already present by List.contains is ignored, so neither list gets a duplicate.
		if (outgoing.contains(out)) {
			return;
		}

		outgoing.add(out);
		out.getTo().incoming.add(out);
	}
	
	/**
	 * Also drops the route from its target's incoming list, but only when it was outgoing here.
	 */
	public boolean removeOutgoingRoute(Route route) {
		boolean removed = outgoing.remove(route);
		if (removed) {
			route.getTo().incoming.remove(route);
		}
		return removed;
	}

	public final boolean hasRouteOfTypeTo(
			OperationActivityWrapper other, RouteType type) {

		for (Route outgoingRoute : outgoing) {
			// == is OK, only referencing actual objects
			if (outgoingRoute.getTo() == other
					&& outgoingRoute.getType() == type) {
				return true;
			}
		}

		return false;
	}
	
	public final Route findOutgoingRoute(Predicate<Route> predicate) {
		// First match in insertion order, or null if none matches.
		return Iterables.getFirst(Iterables.filter(outgoing, predicate), null);
	}
	
	public final List<Route> findAllOutgoingRoutes(Predicate<Route> predicate) {
		return KongaListUtils.filter(outgoing, predicate);
	}
	
	public final Route findIncomingRoute(Predicate<Route> predicate) {
		return Iterables.getFirst(Iterables.filter(incoming, predicate), null);
	}
	
	public final List<Route> findAllIncomingRoutes(Predicate<Route> predicate) {
		return KongaListUtils.filter(incoming, predicate);
	}
	
	/**
	 * Detaches this node from its neighbours and returns every removed route, incoming ones first.
	 */
	final List<Route> remove() {
		
		List<Route> removedRoutes = Lists.newArrayList(incoming);
		
		for (Route inRoute : incoming) {
			OperationActivityWrapper fromNode = inRoute.getFrom();
			// Self-loops are skipped: this node's own lists are being iterated and get cleared
			// below anyway.
			if (fromNode != this) {
				fromNode.outgoing.remove(inRoute);
			}
		}
		incoming.clear();

		removedRoutes.addAll(outgoing);
		
		for (Route outRoute : outgoing) {
			OperationActivityWrapper toNode = outRoute.getTo();
			if (toNode != this) {
				toNode.incoming.remove(outRoute);
			}
		}
		outgoing.clear();
		
		return removedRoutes;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj instanceof OperationActivityWrapper) {
			OperationActivityWrapper other = (OperationActivityWrapper) obj;
			// Equality and hash use only the activity ID, so two wrappers of one activity match in
			// sets and maps.
			return activity.getID().equals(other.activity.getID());
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		return activity.getID().hashCode();
	}
	
	@Override
	public String toString() {
		return activity.getName();
	}
	
	@Override
	public final void addPropertyChangeListener(PropertyChangeListener l) {
		changeSupport.addPropertyChangeListener(l);
	}
	
	@Override
	public final void addPropertyChangeListener(String property,
			PropertyChangeListener l) {

		changeSupport.addPropertyChangeListener(property, l);
	}
	
	@Override
	public final void removePropertyChangeListener(PropertyChangeListener l) {
		changeSupport.removePropertyChangeListener(l);
	}

	@Override
	public final void removePropertyChangeListener(String property,
			PropertyChangeListener l) {

		changeSupport.removePropertyChangeListener(property, l);
	}
	
	protected final void fireChange(String propertyKey,
			Object oldValue, Object newValue) {

		// Fires only on a real change, two nulls counting as equal: old "a", new "a" sends
		// nothing; null to "a" fires.
		if (areDifferent(oldValue, newValue)) {
			changeSupport.firePropertyChange(propertyKey, oldValue, newValue);
		}
	}
	
	private static boolean areDifferent(Object obj1, Object obj2) {
		return obj1 == null ? obj2 != null : !obj1.equals(obj2);
	}
}

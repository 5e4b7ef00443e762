/*
 * Snapshot of the objects selected on the left and right sides of a ConnectedTrees, from which
 * connections are derived. Each left-right pair is checked against the source: pairs that are
 * allowed but not yet connected become possible connections, and pairs already connected become
 * current ones. Both lists are computed on first request and then cached, so they are never
 * recomputed after connections are made or broken.
 */
package org.alrania.ui.widget.tree;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.ui.selection.Selection;
import org.alrania.ui.widget.tree.ConnectedTrees.Connection;

public final class ConnectedTreesSelection implements Selection {
	private final ConnectedTrees source;
	private final ImmutableList<Object> leftObjects;
	private final ImmutableList<Object> rightObjects;
	
	private ImmutableList<ConnectedTrees.Connection> possibleConnections;
	private ImmutableList<ConnectedTrees.Connection> currentConnections;
	
	public ConnectedTreesSelection(ConnectedTrees source, List<Object> leftObjects, List<Object> rightObjects) {
		this.source = source;
		// The copies keep the selection fixed even if the caller's lists change later; a null
		// element throws NullPointerException.
		this.leftObjects = ImmutableList.copyOf(leftObjects);
		this.rightObjects = ImmutableList.copyOf(rightObjects);
	}
	
	public ConnectedTrees getSource() {
		return source;
	}
	
	public boolean isEmpty() {
		return leftObjects.isEmpty() && rightObjects.isEmpty();
	}
	
	public Iterable<? extends Object> items() {
		// A fresh list on each call, left objects first, then right.
		final List<Object> concatenated = Lists.newArrayList(leftObjects);
		concatenated.addAll(rightObjects);
		return concatenated;
	}
	
	public ImmutableList<Object> getLeftObjects() {
		return leftObjects;
	}
	
	public Object getLeftObject() {
		// Only the first object of the side counts here; null when that side is empty.
		return leftObjects.isEmpty() ? null : leftObjects.get(0);
	}
	
	public ImmutableList<Object> getRightObjects() {
		return rightObjects;
	}
	
	public Object getRightObject() {
		return rightObjects.isEmpty() ? null : rightObjects.get(0);
	}
	
	public ImmutableList<Connection> getPossibleConnections() {
		if (possibleConnections == null) {
			// Checks every left-by-right pair, so 3 left and 2 right objects give 6 checks.
			List<ConnectedTrees.Connection> list = Lists.newArrayList();
			for (Object leftObject : leftObjects) {
				for (Object rightObject : rightObjects) {
					if (canBeConnected(leftObject, rightObject)) {
						list.add(new Connection(source, leftObject, rightObject));
					}
				}
			}
			possibleConnections = ImmutableList.copyOf(list);
		}
		return possibleConnections;
	}
	
	private boolean canBeConnected(Object leftObject, Object rightObject) {
		return !source.areConnected(leftObject, rightObject) && source.canConnect(leftObject, rightObject);
	}
	
	public void makePossibleConnections() {
		for (Connection cnx : getPossibleConnections()) {
			cnx.make();
		}
	}
	
	public boolean hasConnections() {
		// Uses the cached current connections if they were already built; otherwise it scans the
		// pairs and stops at the first connected one without filling the cache.
		if (currentConnections != null) {
			return !currentConnections.isEmpty();
		}
		
		for (Object leftObject : leftObjects) {
			for (Object rightObject : rightObjects) {
				if (source.areConnected(leftObject, rightObject)) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean canConnect() {
		return !getPossibleConnections().isEmpty();
	}
	
	public List<ConnectedTrees.Connection> getCurrentConnections() {
		if (currentConnections == null) {
			List<ConnectedTrees.Connection> connections = Lists.newArrayList();
			for (Object leftObject : leftObjects) {
				for (Object rightObject : rightObjects) {
					if (source.areConnected(leftObject, rightObject)) {
						connections.add(new Connection(source, leftObject, rightObject));
					}
				}
			}
			currentConnections = ImmutableList.copyOf(connections);
		}
		return currentConnections;
	}
	
	public void breakAllConnections() {
		// Walks the cached list, so pairs connected after that list was first built are not
		// broken.
		for (Connection cnx : getCurrentConnections()) {
			cnx.breakUp();
		}
	}
}

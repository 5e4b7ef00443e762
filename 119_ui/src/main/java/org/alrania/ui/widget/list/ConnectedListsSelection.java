/*
 * Represents a selection spanning two connected lists: the objects picked on the left and those
 * picked on the right. Every left-right pair is checked against the ConnectedLists source, both
 * for pairs already connected and for pairs that could still be connected. Each of those pair
 * lists is built on first request and then cached, so later changes in the source are not
 * reflected in it. Equality and hash depend only on the two object lists, not on the source.
 */
package org.alrania.ui.widget.list;

import com.google.common.base.Objects;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.alrania.ui.selection.Selection;

public final class ConnectedListsSelection implements Selection {
	
	/**
	 * A single left-right pair bound to its ConnectedLists; make adds the connection to the source
	 * and breakUp removes it.
	 */
	public static class Connection {
		
		private final ConnectedLists lists;
		private final Object left;
		private final Object right;
		
		public Connection(ConnectedLists lists, Object left, Object right) {
			this.lists = lists;
			this.left = left;
			this.right = right;
		}
		
		public void make() {
			lists.addConnection(left, right);
		}
		
		public void breakUp() {
			lists.removeConnection(left, right);
		}
	}
	
	private final ConnectedLists source;
	private final List<Object> leftObjects;
	private final List<Object> rightObjects;
	/**
	 * Both caches stay null until getPossibleConnections or getCurrentConnections first builds
	 * them.
	 */
	private List<Connection> possibleConnections;
	private List<Connection> currentConnections;
	
	public ConnectedListsSelection(ConnectedLists source, Object[] left,
			Object[] right) {
		
		this.source = source;
		leftObjects = Arrays.asList(left);
		rightObjects = Arrays.asList(right);
	}
	
	@Override
	public boolean isEmpty() {
		// Objects on only one side still make the selection non-empty, even though no pair can be
		// formed from them.
		return leftObjects.isEmpty() && rightObjects.isEmpty();
	}
	
	@Override
	public Iterable<? extends Object> items() {
		List<Object> all = Lists.newArrayList(leftObjects);
		all.addAll(rightObjects);
		return all;
	}
	
	public List<Object> getLeftObjects() {
		return Collections.unmodifiableList(leftObjects);
	}
	
	public Object getLeftObject() {
		return leftObjects.isEmpty() ? null : leftObjects.get(0);
	}
	
	public List<Object> getRightObjects() {
		return Collections.unmodifiableList(rightObjects);
	}
	
	public Object getRightObject() {
		return rightObjects.isEmpty() ? null : rightObjects.get(0);
	}
	
	/**
	 * If the cache is missing, pairs are scanned and the scan stops at the first match. With 2
	 * left and 3 right objects at most 6 pairs are checked, and it returns true at the first pair
	 * that is not yet connected and that the source allows.
	 */
	public boolean canConnect() {
		if (possibleConnections != null) {
			return !possibleConnections.isEmpty();
		}
		
		for (Object left : leftObjects) {
			for (Object right : rightObjects) {
				if (canBeConnected(left, right)) {
					return true;
				}
			}
		}
		return false;
	}
	
	private boolean canBeConnected(Object left, Object right) {
		// A pair that is already connected is never offered as a possible connection.
		return !source.areConnected(left, right) && source.canConnect(left, right);
	}
	
	public boolean hasConnections() {
		if (currentConnections != null) {
			return !currentConnections.isEmpty();
		}
		
		for (Object left : leftObjects) {
			for (Object right : rightObjects) {
				if (source.areConnected(left, right)) {
					return true;
				}
			}
		}
		return false;
	}
	
	public List<Connection> getPossibleConnections() {
		if (possibleConnections == null) {
			// The outer loop runs over left objects, so connections are ordered by left object
			// first and then by right object.
			List<Connection> cs = Lists.newArrayList();
			for (Object left : leftObjects) {
				for (Object right : rightObjects) {
					if (canBeConnected(left, right)) {
						cs.add(new Connection(source, left, right));
					}
				}
			}
			// Wrapped as unmodifiable so callers cannot change the cached list that later calls
			// return.
			possibleConnections = Collections.unmodifiableList(cs);
		}
		return possibleConnections;
	}
	
	public List<Connection> getCurrentConnections() {
		if (currentConnections == null) {
			List<Connection> cs = Lists.newArrayList();
			for (Object left : leftObjects) {
				for (Object right : rightObjects) {
					if (source.areConnected(left, right)) {
						cs.add(new Connection(source, left, right));
					}
				}
			}
			currentConnections = Collections.unmodifiableList(cs);
		}
		return currentConnections;
	}
	
	@Override
	public int hashCode() {
		// The source is left out, matching equals.
		return Objects.hashCode(leftObjects, rightObjects);
	}
	
	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		
		if (o instanceof ConnectedListsSelection) {
			ConnectedListsSelection that = (ConnectedListsSelection)o;
			
			return Objects.equal(leftObjects, that.leftObjects) &&
				Objects.equal(rightObjects, that.rightObjects);
		}
		return false;
	}
}

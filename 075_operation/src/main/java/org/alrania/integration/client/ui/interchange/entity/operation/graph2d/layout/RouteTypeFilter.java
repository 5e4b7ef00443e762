/*
 * Filters graph edges by route type and derives a node filter from what stays reachable. With
 * every route type selected, all edges pass. Otherwise operation-activity edges pass if their type
 * is selected, script-source edges pass if SCRIPTED is selected, and any other edge always passes.
 * The node filter walks depth-first from the main node along accepted outgoing edges and accepts
 * only the nodes it reaches, judging pipeline activity nodes by their parent.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.layout;

import com.google.common.base.Predicate;

import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.OperationActivityEdge;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.ScriptSourceEdge;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.PipelineActivityNode;
import org.alrania.integration.data.entity.operation.flow.RouteType;
import org.alrania.ui.graph.edge.GraphEdge;
import org.alrania.ui.graph.node.AbstractGraphNode;

/*
 * Predicate for filtering graph edges and corresponding filtered nodes.
 */
class RouteTypeFilter implements Predicate<GraphEdge> {

	/**
	 * A shared filter used when all types are accepted, so no traversal is needed.
	 */
	private static final Predicate<Object> ACCEPTS_ALL_NODES = new Predicate<Object>() {
		public boolean apply(Object node) {
			return true;
		}
	};

	private final OperationWrapperNode mainNode;
	private final EnumSet<RouteType> types;
	private final boolean isAll;

	public RouteTypeFilter(OperationWrapperNode mainNode, EnumSet<RouteType> types) {
		this.mainNode = mainNode;

		// The set is cloned so the caller's later changes do not affect this filter. isAll is true
		// only when the set holds every RouteType constant.
		this.types = types.clone();
		this.isAll = types.size() == RouteType.values().length;
	}

	public RouteTypeFilter copy(OperationWrapperNode mainNode) {
		// The constructor clones the set again, so the copy shares no state with this filter.
		return new RouteTypeFilter(mainNode, types);
	}

	public boolean acceptsAll() {
		return isAll;
	}

	@Override
	public boolean apply(GraphEdge edge) {
		if (isAll) {
			return true;
		}

		if (edge instanceof OperationActivityEdge) {
			OperationActivityEdge opEdge = (OperationActivityEdge) edge;
			return types.contains(opEdge.getType());
		} else if (edge instanceof ScriptSourceEdge) {
			return types.contains(RouteType.SCRIPTED);
		} else {
			// other edges are not filtered out
			return true;
		}
	}

	public Predicate<Object> asNodeFilter() {
		// The reachable set is taken once, when this is called; later graph changes are not seen
		// by the returned filter.
		return isAll ? ACCEPTS_ALL_NODES : new NodeFilter(getReachableNodes());
	}

	/**
	 * Collects all nodes reachable from the main node using edges adhering to
	 * the declared filter.
	 */
	public Set<Object> getReachableNodes() {
		// Each call uses a fresh Traverser with an empty visited set, so results from earlier
		// calls are not reused.
		return new Traverser().collect();
	}

	public EnumSet<RouteType> getAcceptedTypes() {
		return types.clone();
	}

	private static class NodeFilter implements Predicate<Object> {

		private final Set<Object> reachable;

		public NodeFilter(Set<Object> reachable) {
			this.reachable = reachable;
		}

		@Override
		public boolean apply(Object node) {
			if (node instanceof PipelineActivityNode) {
				PipelineActivityNode activityNode = (PipelineActivityNode) node;
				// An activity node is accepted exactly when its parent is, so activities are never
				// looked up in the reachable set themselves.
				return apply(activityNode.getParent());
			}

			return reachable.contains(node);
		}
	}

	private class Traverser {

		private final Set<Object> visited = new HashSet<Object>();

		public Traverser() {
		}

		public Set<Object> collect() {
			traverse(mainNode);
			return visited;
		}

		private void traverse(AbstractGraphNode node) {
			// This check stops cycles: for A→B→A, A and B are each visited once.
			if (visited.contains(node)) {
				return;
			} else {
				visited.add(node);
			}

			List<GraphEdge> edges = (List<GraphEdge>) (List) node.getOutgoingRoutes();
			for (GraphEdge edge : edges) {
				// Only edges passing this filter are followed, so a node reachable only through
				// rejected edges stays out of the set.
				if (apply(edge)) {
					AbstractGraphNode to = (AbstractGraphNode) edge.to();
					traverse(to);
				}
			}
		}
	}
}

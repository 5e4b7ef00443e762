/*
 * Runs a breadth-first search over a caller-supplied neighbor function to find a path with the
 * fewest edges. findPath resets the per-search state in initSearch. traverseGraph then expands
 * nodes in first-in first-out order and records the parent of each newly seen node. constructPath
 * walks those parents back from the target and reverses the result. The discovered set, parent map
 * and queue are instance fields rebuilt on every call, so one instance must not run two searches
 * at the same time. Because nodes are expanded level by level, the first parent recorded for a
 * node lies on a fewest-edge route.
 */
package org.alrania.util.graph;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

/**
 * Finds the shortest path between two graph nodes.
 */
public final class ShortestPathFinder<T> {

    /**
     * The search's only view of the graph: neighbors is called once for each node taken off the
     * queue, and its result is iterated in full unless the target turns up first.
     */
    public interface Graph<T> {
        Iterable<T> neighbors(T node);
    }

    /**
     * Creates a shortest path finder operating on the given graph.
     *
     * @param graph Graph to operate on.
     * @return Shortest path finder.
     */
    public static <T> ShortestPathFinder<T> in(Graph<T> graph) {
        return new ShortestPathFinder<T>(graph);
    }

    private final Graph<T> graph;

    /**
     * These three fields are null until the first findPath call, and each call replaces them, so
     * results from an earlier search never leak into a later one.
     */
    private Set<T> discovered;
    private Map<T, T> nodeToParent;
    private Queue<T> queue;

    /**
     * Creates a shortest path finder operating on the given graph.
     *
     * @param graph Graph to operate on.
     */
    public ShortestPathFinder(Graph<T> graph) {
        this.graph = Preconditions.checkNotNull(graph, "graph");
    }

    /**
     * Finds the shortest path between two graph nodes.
     *
     * @param from From node.
     * @param to To node.
     * @return Shortest path from 'from' to 'to' in the graph, or an empty
     *         list if no such path exists.
     */
    public ImmutableList<T> findPath(T from, T to) {
        Preconditions.checkNotNull(from, "from");
        Preconditions.checkNotNull(to, "to");

        // The order is required: initSearch must replace the fields before traversal reads them,
        // and constructPath reads the parent map that traversal leaves behind.
        initSearch(from);
        traverseGraph(to);
        return constructPath(from, to);
    }

    private void initSearch(T from) {
        discovered = Sets.newHashSet();
        nodeToParent = Maps.newHashMap();
        queue = Lists.newLinkedList();
        // The start node is queued but not marked discovered, so an edge leading back to it
        // records a parent for it; this is what lets a search with from == to return a cycle
        // through the start.
        queue.add(from);
    }

    private void traverseGraph(T to) {
        while (!queue.isEmpty()) {
            T node = queue.remove();

            for (T neighbor : graph.neighbors(node)) {
                if (!discovered.contains(neighbor)) {
                    queue.add(neighbor);
                    discovered.add(neighbor);
                    nodeToParent.put(neighbor, node);

                    // The search stops when the target is first discovered, not when it is
                    // dequeued. The test uses ==, so the target must be the very object the graph
                    // yields, not merely an equal one.
                    if (neighbor == to) {
                        return;
                    }
                }
            }
        }
    }

    private ImmutableList<T> constructPath(T from, T to) {
        // The 'to' node was never reached. Return an empty path.
        if (!nodeToParent.containsKey(to)) {
            return ImmutableList.of();
        }

        // Trace with parents B->A and C->B, from A and to C: C is added, node becomes B, B is
        // added, node becomes A, which equals from, so A is added and the loop ends. The list [C,
        // B, A] is then reversed to [A, B, C].
        List<T> path = Lists.newArrayList();
        T node = to;
        while (node != null) {
            // Add the path to the list before advancing to the next node, in
            // order to not drop the 'from' node.
            path.add(node);
            node = nodeToParent.get(node);
            // Stop at 'from' node. In case 'from' == 'to', check this after
            // (and not before) checking 'node != null' or else 'node' will
            // always be null when starting from 'to' and the loop won't even
            // run once.
            if (node == from || to == from && node == to) {
                path.add(node);
                break;
            }
        }
        // The path was collected from the target backwards, so it is reversed to run from 'from'
        // to 'to'.
        Collections.reverse(path);

        return ImmutableList.copyOf(path);
    }
}

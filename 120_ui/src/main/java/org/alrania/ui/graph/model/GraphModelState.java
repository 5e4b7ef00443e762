/*
 * Tracks a graph model's nodes, their parents and its edges between calls, and turns the
 * differences into change events. The constructor takes a first snapshot; each call to
 * calculateDiffAndSendEvents takes a new snapshot and diffs it against the stored one. It then
 * replaces the stored snapshot and fires disconnect, removal, insertion and connection events, in
 * that order. Two inner classes group the added nodes into insertion events and order the members
 * of a newly added parent by the added edges between them.
 */
package org.alrania.ui.graph.model;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.alrania.collections.KongaSetUtils;
import org.alrania.ui.graph.edge.GraphEdge;

/**
 * Keeps track of graph model state.
 */
public final class GraphModelState {

    private final GraphModel model;
    /**
     * Snapshot taken at construction or at the end of the last diff; the next diff compares
     * against it.
     */
    private Set<? extends GraphEdge> previousEdges;
    /**
     * Maps every node of the last snapshot to the model's parent for it, which may be null.
     */
    private Map<Object, Object> previousNodesMappedToGroup;

    private Set<? extends GraphEdge> currentEdges;
    private Map<Object, Object> currentNodesMappedToGroup;

    /**
     * The four diff results are rebuilt on each calculateDiffAndSendEvents call and are read by
     * sendEvents and the inner generator classes.
     */
    private Set<? extends Object> addedNodes;
    private Set<? extends Object> removedNodes;
    private Set<? extends GraphEdge> addedEdges;
    private Set<? extends GraphEdge> removedEdges;
    /**
     * Applied to the added edges just before their connection events fire, so it decides their
     * order.
     */
    private Function<Iterable<? extends GraphEdge>, Iterable<? extends GraphEdge>> addEdgesOrderingStrategy;

    public GraphModelState(GraphModel model) {
        this.model = model;
        previousEdges = Sets.newHashSet(model.getEdges());
        previousNodesMappedToGroup = buildMemberToGroupMap();
        // Identity keeps the added edges in their set's own iteration order until another strategy
        // is set.
        addEdgesOrderingStrategy = Functions.identity();
    }

    @SuppressWarnings("unchecked")
    private Map<Object, Object> buildMemberToGroupMap() {
        Map<Object, Object> memberToGroup = Maps.newHashMap();
        for (Object node : model.getNodes()) {
            memberToGroup.put(node, model.getParentOf(node));
        }
        return memberToGroup;
    }

    /**
     * The stored snapshot is replaced before any event is fired, so the next call diffs against
     * this state even if a listener fails.
     */
    public void calculateDiffAndSendEvents(GraphModelEventSupport eventSupport, boolean includeNodesFromTheSameGroup) {
        currentEdges = Sets.newHashSet(model.getEdges());
        currentNodesMappedToGroup = buildMemberToGroupMap();
        collectDifferences(includeNodesFromTheSameGroup);
        previousEdges = currentEdges;
        previousNodesMappedToGroup = currentNodesMappedToGroup;
        sendEvents(eventSupport, includeNodesFromTheSameGroup);
    }

    /**
     * Sets the strategy for ordering the added edges before the connection events
     * are fired for them.
     * 
     * @param orderingStrategy the specified edge-ordering strategy to use
     */
    public void setAddEdgesOrderingStrategy(Function<Iterable<? extends GraphEdge>, Iterable<? extends GraphEdge>> orderingStrategy) {
        this.addEdgesOrderingStrategy = orderingStrategy;
    }

    /**
     * Node removal runs before edge removal, because the edge pruning checks removedNodes through
     * belongsToRemovedGroup.
     */
    private void collectDifferences(boolean includeNodesFromTheSameGroup) {
        findAddedNodes();
        findRemovedNodes(includeNodesFromTheSameGroup);
        findAddedEdges();
        findRemovedEdges();
    }

    @SuppressWarnings("unchecked")
    private void findAddedNodes() {
        this.addedNodes = KongaSetUtils.createAssymetricSetDifference(currentNodesMappedToGroup.keySet(), previousNodesMappedToGroup.keySet());
    }

    @SuppressWarnings("unchecked")
    private void findRemovedNodes(boolean includeNodesFromTheSameGroup) {
        // The pruning below removes elements through the iterator, so the helper's result must be
        // mutable.
        this.removedNodes = KongaSetUtils.createAssymetricSetDifference(previousNodesMappedToGroup.keySet(), currentNodesMappedToGroup.keySet());
        if (includeNodesFromTheSameGroup) {
            removeMemberNodesFromRemovedNodes();
        }
    }

    /**
     * With groups G and member M both gone, and M's previous parent being G, M is dropped and only
     * G stays, so M gets no separate removal event.
     */
    private void removeMemberNodesFromRemovedNodes() {
        Iterator<? extends Object> it = removedNodes.iterator();
        while (it.hasNext()) {
            Object node = it.next();
            if (belongsToRemovedGroup(node)) {
                it.remove();
            }
        }
    }

    private boolean belongsToRemovedGroup(Object node) {
        // Uses the previous map, since a removed node no longer has a parent in the model.
        Object group = previousNodesMappedToGroup.get(node);
        return group != null && removedNodes.contains(group);
    }

    @SuppressWarnings("unchecked")
    private void findAddedEdges() {
        this.addedEdges = KongaSetUtils.createAssymetricSetDifference(currentEdges, previousEdges);
    }

    @SuppressWarnings("unchecked")
    private void findRemovedEdges() {
        this.removedEdges = KongaSetUtils.createAssymetricSetDifference(previousEdges, currentEdges);
        // This pruning runs whatever the flag is, but its result depends on whether removedNodes
        // was pruned first.
        removeMemberNodeEdgesFromRemovedEdges();
    }

    private void removeMemberNodeEdgesFromRemovedEdges() {
        Iterator<? extends GraphEdge> it = removedEdges.iterator();
        while (it.hasNext()) {
            GraphEdge edge = it.next();
            if (belongsToRemovedGroup(edge.to()) || belongsToRemovedGroup(edge.from())) {
                it.remove();
            }
        }
    }

    /**
     * Edges come down before nodes and nodes are inserted before edges connect, so no edge event
     * names a node that is absent at that moment.
     */
    private void sendEvents(GraphModelEventSupport eventSupport, boolean includeNodesFromTheSameGroup) {
        // disconnect removed edges that do not touch a removed node
        for (GraphEdge removedEdge : removedEdges) {
            // An edge with a removed end gets no disconnect event; the node removal event covers
            // it.
            if (!(removedNodes.contains(removedEdge.from()) || removedNodes.contains(removedEdge.to()))) {
                eventSupport.fireNodesDisconnected(removedEdge);
            }
        }
        // remove nodes
        if (includeNodesFromTheSameGroup) {
            // With the flag set, each node gets its own event; otherwise all of them share one
            // batched event.
            for (Object removedNode : removedNodes) {
                eventSupport.fireNodeRemoved(removedNode);
            }
        } else {
            if (!removedNodes.isEmpty()) {
                eventSupport.fireNodesRemoved(Lists.newArrayList(removedNodes));
            }
        }
        // add nodes
        if (!addedNodes.isEmpty()) {
            Iterable<NodesInsertedEvent> insertedEvents = new NodesInsertedEventGenerator(addedNodes, addedEdges).events();
            for (NodesInsertedEvent insertedEvent : insertedEvents) {
                eventSupport.fireNodesInserted(insertedEvent);
            }
        }
        // add edges
        for (GraphEdge addedEdge : addEdgesOrderingStrategy.apply(addedEdges)) {
            eventSupport.fireNodesConnected(addedEdge);
        }
    }

    // -----------------------------------------------------------
    // Nodes Inserted Event Generation
    // -----------------------------------------------------------
    private class NodesInsertedEventGenerator {

        /**
         * Keyed by the source of an added edge into the new node, or null when no such edge
         * exists; several new nodes can share a key.
         */
        private final Multimap<Object, Object> fromNodeMappedToNewNodes = HashMultimap.create();
        /**
         * Maps each new node to the target of an added edge out of it, or to null.
         */
        private final Map<Object, Object> newNodeMappedToNextNode = Maps.newHashMap();
        /**
         * Holds newly added nodes whose parent is also new; these are reported with the parent,
         * not on their own.
         */
        private final Multimap<Object, Object> parentNodeMappedToMembers = HashMultimap.create();

        public NodesInsertedEventGenerator(Set<? extends Object> addedNodes, Set<? extends GraphEdge> addedEdges) {
            for (Object addedNode : addedNodes) {
                Object parent = model.getParentOf(addedNode);
                if (parent != null && addedNodes.contains(parent)) {
                    parentNodeMappedToMembers.put(parent, addedNode);
                } else {
                    Object fromNode = getFromNode(addedEdges, addedNode);
                    fromNodeMappedToNewNodes.put(fromNode, addedNode);
                    Object nextNode = getNextNode(addedEdges, addedNode);
                    newNodeMappedToNextNode.put(addedNode, nextNode);
                }
            }
        }

        private Object getFromNode(Set<? extends GraphEdge> addedEdges, Object node) {
            for (GraphEdge edge : addedEdges) {
                // Nodes are matched by identity, and the first matching edge in set order wins.
                if (edge.to() == node) {
                    return edge.from();
                }
            }
            return null;
        }

        private Object getNextNode(Set<? extends GraphEdge> addedEdges, Object node) {
            for (GraphEdge edge : addedEdges) {
                if (edge.from() == node) {
                    return edge.to();
                }
            }
            return null;
        }

        private Iterable<NodesInsertedEvent> events() {
            List<NodesInsertedEvent> events = Lists.newArrayList();
            createEventsForNonMemberNodes(events);
            createEventsForMemberNodes(events);
            return events;
        }

        private void createEventsForNonMemberNodes(List<NodesInsertedEvent> events) {
            for (Object fromNode : fromNodeMappedToNewNodes.keySet()) {
                List<Object> insertedNodes = Lists.newArrayList();
                List<Object> nextNodes = Lists.newArrayList();
                // For A to X to B with X new, this yields before A, inserted [X] and after B.
                for (Object newNode : fromNodeMappedToNewNodes.get(fromNode)) {
                    insertedNodes.add(newNode);
                    // removeAll takes the members out of the map, so createEventsForMemberNodes
                    // does not report them again.
                    insertedNodes.addAll(parentNodeMappedToMembers.removeAll(newNode));
                    Object nextNode = newNodeMappedToNextNode.get(newNode);
                    if (nextNode != null) {
                        nextNodes.add(nextNode);
                    }
                }
                // After a node is set only if exactly one is found; two new nodes from A with
                // different targets give null.
                Object nextNode = nextNodes.size() == 1 ? nextNodes.get(0) : null;
                events.add(new NodesInsertedEvent(model, fromNode, nextNode, insertedNodes));
            }
        }

        private void createEventsForMemberNodes(List<NodesInsertedEvent> events) {
            // Only parents left after the removal above reach this loop, and their events carry no
            // before or after node.
            for (Object parent : parentNodeMappedToMembers.keySet()) {
                MemberNodesOrder memberNodesOrder = new MemberNodesOrder(parentNodeMappedToMembers.get(parent));
                events.add(new NodesInsertedEvent(model, null, null, memberNodesOrder.getOrder()));
            }
        }
    }

    /**
     * Orders one parent's new members so that a member's source on an added edge between members
     * comes before it.
     */
    private class MemberNodesOrder {

        private final Set<Object> nodes;
        private final List<Object> order;
        private final Set<GraphEdge> edges;

        public MemberNodesOrder(Collection<Object> memberNodes) {
            nodes = Sets.newHashSet(memberNodes);
            order = Lists.newArrayList();
            edges = Sets.newHashSet();
            collectInterestingEdges();
            calculateOrder();
        }

        public List<Object> getOrder() {
            return order;
        }

        private void collectInterestingEdges() {
            for (GraphEdge edge : addedEdges) {
                if (isInterestingEdge(edge)) {
                    edges.add(edge);
                }
            }
        }

        private boolean isInterestingEdge(GraphEdge edge) {
            return nodes.contains(edge.from()) && nodes.contains(edge.to());
        }

        /**
         * Each pass moves every node that is ready; with P to Q, P goes in the first pass and Q in
         * that pass or the next.
         */
        private void calculateOrder() {
            int nodeCount = nodes.size();
            while (order.size() < nodeCount) {
                int before = order.size();
                for (Iterator<Object> it = nodes.iterator(); it.hasNext();) {
                    Object node = it.next();
                    if (canBeAdded(node)) {
                        order.add(node);
                        it.remove();
                    }
                }
                int after = order.size();
                // No progress means a cycle among the members, for example P to Q to P, so the
                // rest are appended and the loop ends.
                if (after == before) {
                    addRemainingNodesInAnyOrder();
                }
            }
        }

        private boolean canBeAdded(Object node) {
            GraphEdge first = findIncomingEdge(node);
            // Only one incoming edge is checked, whichever the set yields first; its source must
            // already be placed.
            return first == null || order.contains(first.from());
        }

        private GraphEdge findIncomingEdge(Object node) {
            for (GraphEdge edge : edges) {
                if (edge.to() == node) {
                    return edge;
                }
            }
            return null;
        }

        private void addRemainingNodesInAnyOrder() {
            // Nodes is not emptied here, but order now reaches nodeCount, which ends the loop.
            for (Object node : nodes) {
                order.add(node);
            }
        }
    }
}

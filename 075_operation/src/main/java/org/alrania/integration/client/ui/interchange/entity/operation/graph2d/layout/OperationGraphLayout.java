/*
 * Keeps the two-dimensional placement of an operation graph: each operation node gets an
 * OperationNodeLayout that also holds its pipeline activity nodes, and each email node gets a
 * plain Rectangle. Model events (insert, remove, connect, type change) update these maps together
 * with a shared ZOrder, and every change ends in a fireLayoutChanged call so the view repaints. A
 * RouteTypeFilter and the hideEmailNodes flag are applied at query time, in hit tests, z-order
 * lists and edge painting, and never change stored bounds. Layouts of removed nodes go into caches
 * so a node that comes back gets its old placement, and the whole state can be written to and read
 * from a Persistor.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.layout;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.collections.KongaListUtils;
import org.alrania.integration.client.info.ClientInfo;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.OperationActivityEdge;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.OperationGraph2D;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.OperationGraphModel;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.event.OperationTypeChangedEvent;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.EmailWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.PipelineActivityNode;
import org.alrania.integration.data.entity.id.EmailMessageId;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.operation.flow.RouteType;
import org.alrania.lang.exception.NotImplementedYetException;
import org.alrania.ui.graph.edge.GraphEdge;
import org.alrania.ui.graph.layout.GraphLayoutMemento;
import org.alrania.ui.graph.model.GraphModelEvent;
import org.alrania.ui.graph.model.NodeExpansionState;
import org.alrania.ui.graph.model.NodesConnectedEvent;
import org.alrania.ui.graph.model.NodesInsertedEvent;
import org.alrania.ui.graph.model.NodesRemovedEvent;
import org.alrania.ui.graph2d.layout.AbstractGraphLayout2D;
import org.alrania.ui.graph2d.layout.GraphLayout2D;
import org.alrania.ui.graph2d.node.GraphNodeUi2D;
import org.alrania.ui.graphics.RectanglePredicates;
import org.alrania.util.persist.Persistor;

/**
 * Email nodes belong to no operation, so they are tracked apart from operation layouts; any node
 * that is neither an operation, a pipeline activity nor an email has no layout here.
 */
public final class OperationGraphLayout extends AbstractGraphLayout2D implements GraphLayout2D {

    /**
     * Lower bound for node x and y positions; move and moveEmailNodeBy raise smaller values to it,
     * and new email nodes start at it.
     */
    static final int MIN_X = 5;
    static final int MIN_Y = 5;
    
    /**
     * One entry per operation node in the model; pipeline activity nodes are found through the
     * layout of their operation.
     */
    private final Map<OperationWrapperNode,OperationNodeLayout> opNodeLayouts;
    /**
     * The Rectangles here are changed in place by the move and resize helpers, so a caller holding
     * a bounds object from getBounds sees later moves.
     */
    private final Map<EmailWrapperNode,Rectangle> emailNodeBounds;
    
    /**
     * The model of the operation graph for which we are generating the layout.
     */
    private final OperationGraphModel dataModel;
    /**
     * Shared with other classes in this package through getZOrderList; it must be kept in step
     * with the two maps above on every insert and remove.
     */
    private final ZOrder zOrder;
    /**
     * Holds layouts of removed or retyped operations so a new OperationNodeLayout can reuse them;
     * not final because restoreCachedLayouts replaces it.
     */
    private OperationNodeLayoutCache opLayoutCache;
    private EmailNodeLayoutCache emailLayoutCache;
    /**
     * Only affects hit testing, getZOrder and shouldBePainted; email bounds stay in
     * emailNodeBounds while hidden.
     */
    private boolean hideEmailNodes;
    /**
     * Replaced whole rather than changed; it filters edges directly and, through asNodeFilter, the
     * nodes returned by queries.
     */
    private RouteTypeFilter edgeFilter;
    
    public OperationGraphLayout(OperationGraph2D graph) {
        super(graph);
        
        dataModel = graph.getModel();
        opNodeLayouts = Maps.newHashMap();
        emailNodeBounds = Maps.newHashMap();
        
        // Initialize the caches before creating the layout.
        emailLayoutCache = new EmailNodeLayoutCache();
        
        // The ZOrder receives this layout while the rest of the constructor still runs, so it is
        // built after the maps and the data model are set.
        zOrder = new ZOrder(this);
        
        opLayoutCache = new OperationNodeLayoutCache();
        
        // Set initial expansion state
        setInitialExpansionState();
        
        // Every route type is shown at first; the filter is needed before any query method can be
        // called.
        setRouteTypesToShow(EnumSet.allOf(RouteType.class));
        
        // Build the initial layout.
        buildInitialLayout();
        // Build the initial Z-order.
        buildInitialZOrder();
    }

    
    @Override
    protected OperationGraph2D getGraph() {
        return (OperationGraph2D) super.getGraph(); 
    }
    
    
    /**
     * Returns null for a node with no bounds: an email node not in the map, or a node for which
     * getOperationLayoutFor finds no layout.
     */
    @Override
    public Rectangle getBounds(Object node)
    {
        Rectangle nodeBounds = null;
        if (node instanceof EmailWrapperNode) {
            nodeBounds = emailNodeBounds.get(node);
        }
        else {
            OperationNodeLayout operationLayoutFor = getOperationLayoutFor(node);
            if (operationLayoutFor != null) {
                nodeBounds = operationLayoutFor.getBounds(node);
            }
        }
        return nodeBounds;
    }
    
    
    /**
     * Candidates are found by bounds first, then each is tested against its node UI's own shape,
     * so a point inside a rectangle but outside the drawn shape does not hit.
     */
    public Object getNodeAt(Point p)
    {
        List<Object> nodes = getNodesThatContainsPoint(p);
        if (nodes.isEmpty()) {
            return null;
        }
        
        // check the nodes in z-order
        if (nodes.size() > 1) {
            sortNodeListAfterZOrder(nodes);
        }
        
        for (Object node : nodes) {
            if (isPointContainedByNodeUi(node, p)) {
                return node;
            }
        }
        return null;
    }


    /**
     * Collapses through collapse, so each operation's nodeWasCollapsed handling is queued on the
     * event thread, once per node.
     */
    public void collapseAll()
    {
        for (OperationWrapperNode node : dataModel.getOperationNodes()) {
            collapse(node);
        }
    }


    /**
     * A new filter is built from the current start node; rebuildEdgeFilter keeps the types but
     * swaps in a newer start node.
     */
    public void setRouteTypesToShow(EnumSet<RouteType> routeTypes) {
        edgeFilter = new RouteTypeFilter(dataModel.getStartNode(), routeTypes);
    }

    public EnumSet<RouteType> getRouteTypesToShow() {
        return edgeFilter.getAcceptedTypes();
    }
    
    public void setHideEmailNodes(boolean hideEmailNodes) {
        this.hideEmailNodes = hideEmailNodes;
    }
    
    public boolean isHidingEmailNodes() {
        return hideEmailNodes;
    }
    
    /**
     * Converts p to node-local coordinates before asking the UI: for p = (50,30) and bounds at
     * (40,20) the UI is asked about (10,10).
     */
    private boolean isPointContainedByNodeUi(Object node, Point p) {
        Rectangle bounds = getBounds(node);
        Point localPointOfNode = new Point(p);
        localPointOfNode.translate(-bounds.x, -bounds.y);
        return getGraph().getNodeUi(node).containsPoint(localPointOfNode);
    }


    /**
     * Operations rejected by the node filter are skipped together with all pipeline nodes their
     * layout would collect; email nodes go through the same filter.
     */
    private List<Object> getNodesThatContainsPoint(Point p) {
        ArrayList<Object> nodes = Lists.newArrayList();
        Predicate<Object> filter = edgeFilter.asNodeFilter();
        
        for (OperationNodeLayout opLayout : opNodeLayouts.values()) {
            if (filter.apply(opLayout.getOperationNode())) {
                opLayout.collect(p, nodes);
            }
        }
        
        if (!hideEmailNodes) {
            collectEmailNodes(RectanglePredicates.contains(p), filter, nodes);
        }
        
        return nodes;
    }


    /**
     * Maps.filterValues yields a view of the map, so the entries are read while addAll runs; the
     * order follows the HashMap, not the z-order.
     */
    private void collectEmailNodes(
            Predicate<Rectangle> intersectsRect,
            Predicate<Object> nodeFilter,
            List<Object> collectedNodes) {
        
        Iterables.addAll(collectedNodes,
                Iterables.filter(
                        Maps.filterValues(
                                emailNodeBounds,
                                intersectsRect
                        ).keySet(),
                        nodeFilter));
    }


    /**
     * Same collection rules as getNodesThatContainsPoint, but with an intersection test, so a node
     * only partly inside r is included.
     */
    public Collection<Object> getNodesWithin(Rectangle r)
    {
        ArrayList<Object> nodes = Lists.newArrayList();
        Predicate<Object> filter = edgeFilter.asNodeFilter();
        
        for (OperationNodeLayout opLayout : opNodeLayouts.values()) {
            if (filter.apply(opLayout.getOperationNode())) {
                opLayout.collect(r, nodes);
            }
        }
        
        if (!hideEmailNodes) {
            collectEmailNodes(RectanglePredicates.intersects(r), filter, nodes);
        }
        
        return nodes;
    }


    @SuppressWarnings("unchecked")
    public List<Object> getZOrder()
    {
        // A copy is taken so that removing hidden email nodes does not change the list held by the
        // ZOrder.
        List<Object> result = Lists.<Object>newArrayList(zOrder.getZOrder());
        if (hideEmailNodes) {
            Iterables.removeIf(result, Predicates.instanceOf(EmailWrapperNode.class));
        }
        return KongaListUtils.filter(result, edgeFilter.asNodeFilter());
    }


    /**
     * Scripted edges leaving an expanded node are suppressed, edges into email nodes are hidden
     * while emails are hidden, and the route type filter decides all remaining edges.
     */
    public boolean shouldBePainted(GraphEdge edge)
    {
        if (isExpanded(edge.from())) {
            if (edge instanceof OperationActivityEdge) {
                OperationActivityEdge opEdge = (OperationActivityEdge) edge;
                if (opEdge.getType() == RouteType.SCRIPTED) {
                    return false;
                }
            }
        }

        if (hideEmailNodes && edge.to() instanceof EmailWrapperNode) {
            return false;
        }
        
        return edgeFilter.apply(edge);
    }

    
    /**
     * Each axis is raised to at least 5: a request for (-10, 20) becomes (5, 20). Only operation
     * and email nodes can be moved this way; pipeline nodes throw.
     */
    public void move(Object node, Point newEndPoint)
    {
        Point endPoint = new Point(
                Math.max(MIN_X, newEndPoint.x),
                Math.max(MIN_Y, newEndPoint.y));
        
        if (node instanceof OperationWrapperNode) {
            moveOperationNodeTo((OperationWrapperNode) node, endPoint);
        }
        else if (node instanceof EmailWrapperNode) {
            moveEmailNodeTo((EmailWrapperNode) node, endPoint);
        }
        else {
            throw new NotImplementedYetException();
        }
    }

    
    /**
     * Pipeline activity nodes are moved through their operation's layout; email nodes are clamped
     * per axis in moveEmailNodeBy.
     */
    public void moveBy(Object node, Point delta)
    {
        if (node instanceof EmailWrapperNode) {
            moveEmailNodeBy((EmailWrapperNode) node, delta);
        }
        else {
            OperationNodeLayout layout = getOperationLayoutFor(node);
            if (layout == null) {
                throw new RuntimeException("This should not happen");
            }
            layout.moveBy(node, delta);
        }
    }

    
    public void moveToTop(Object node)
    {
        // Listeners hear of a change only when the ZOrder reports that the node's position
        // actually changed.
        if (zOrder.moveToTop(node)) {
            fireZOrderChanged();
        }
    }

    
    public void resize(Object node, int w, int h)
    {
        throw new NotImplementedYetException();
    }


    /**
     * The passed Dimension is raised in place to the UI's minimum, so the caller sees the clamped
     * size: a request for 30x10 with a 50x20 minimum becomes 50x20. Nothing happens when that
     * equals the current size.
     */
    public void resize(Object node, Dimension size)
    {
        GraphNodeUi2D nodeUi = getGraph().getNodeUi(node);
        if (!nodeUi.isResizable()) {
            throw new IllegalArgumentException(
                    "node is not resizable");            
        }
        
        Dimension oldSize = nodeUi.getSize();
        Dimension minSize = nodeUi.getMinimumSize();
        size.width = Math.max(size.width, minSize.width);
        size.height = Math.max(size.height, minSize.height);
        if (oldSize.equals(size))
        {
            return;
        }
        else if (node instanceof EmailWrapperNode) {
            resizeEmailNode((EmailWrapperNode) node, size);
        }
        else {
            OperationNodeLayout layout = getOperationLayoutFor(node);
            if (layout == null) {
                throw new NotImplementedYetException();
            }
            layout.resize(node, size);
        }
    }

    
    /**
     * Drops all stored positions and rebuilds from the model; expansion states and the two caches
     * are kept.
     */
    public void resetLayout()
    {
        opNodeLayouts.clear();
        emailNodeBounds.clear();
        buildInitialLayout();
        buildInitialZOrder();
        fireLayoutChanged();
    }
    
    
    /**
     * Resets the layout of the given operation node.
     *
     * @param operationNode the node whose layout to reset
     */
    public void resetOperationNodeLayout(OperationWrapperNode operationNode) {
        // The node must already have a layout in opNodeLayouts.
        opNodeLayouts.get(operationNode).reset();
        fireLayoutChanged();
    }
    
    
    /**
     * A type change is handled in place so the node keeps its position; every other model change
     * rebuilds the filter first, because the start node may have changed, then rebuilds the whole
     * layout.
     */
    public void dataModelChanged(GraphModelEvent event)
    {
        if (event instanceof OperationTypeChangedEvent) {
            handleOperationTypeChanged((OperationTypeChangedEvent) event);
        }
        else {
            rebuildEdgeFilter();
            
            // Rebuild the layout from scratch.
            resetLayout();
        }
    }
    

    /**
     * The old layout is removed from the map and handed to the cache before the new layout is
     * built with that cache, so the replacement can reuse it; its location is then copied from the
     * old bounds.
     */
    private void handleOperationTypeChanged(OperationTypeChangedEvent event) {
        OperationWrapperNode opNode = event.getNode();
        
        zOrder.removeOperation(opNode);
        OperationNodeLayout oldLayout = opNodeLayouts.remove(opNode);
        
        opLayoutCache.add(oldLayout);
        
        OperationNodeLayout layout =
                new OperationNodeLayout(this, opNode, null, opLayoutCache);
        opNodeLayouts.put(opNode, layout);
        
        layout.setOperationNodeLocation(
                oldLayout.getOperationNodeBounds().getLocation());
        
        // Re-adds the operation with all its children, whatever its expansion state.
        zOrder.add(opNode, Lists.newArrayList(opNode.getChildren()));
        
        fireLayoutChanged();
    }

    
    private void rebuildEdgeFilter() {
        // Keep the accepted route types, but use the current start node.
        OperationWrapperNode startNode = dataModel.getStartNode();
        edgeFilter = edgeFilter.copy(startNode);
    }
    
    
    public GraphLayoutMemento getMemento()
    {
        return new OperationGraphLayoutMemento(this);
    }
    
    
    protected void nodeWasCollapsed(Object node)
    {
        nodeExpansionStateChanged(node);
    }

    
    protected void nodeWasExpanded(Object node)
    {
        nodeExpansionStateChanged(node);
    }

    
    /**
     * The work is deferred with invokeLater, so it runs after the current event finishes; node is
     * final so the anonymous Runnable can capture it.
     */
    private void nodeExpansionStateChanged(final Object node) {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                OperationNodeLayout opLayout = getOperationLayoutFor(node);
                if (opLayout != null) {
                    // no layout exists for email nodes or for pipeline nodes
                    // that are not part of any operation layout
                    opLayout.expansionStateChanged();
                }
                updateEdges(node);
                fireLayoutChanged();
            }
        });
    }
    
    
    /**
     * Size changes of email nodes are not recorded here; their bounds change only through resize.
     */
    public void nodeSizeChanged(GraphNodeUi2D nodeUi, Dimension newSize)
    {
        Object node = nodeUi.getNodeObject();
        if (!(node instanceof EmailWrapperNode)) {
            OperationNodeLayout layout = getOperationLayoutFor(node);
            if (layout == null) {
                throw new NotImplementedYetException();
            }
            layout.setNewSize(node, newSize);
        }
    }
    
    
    public void nodesConnected(NodesConnectedEvent event)
    {
        GraphEdge edge = event.getNewEdge();
        updateEdge(edge);
        // Only the two endpoints are passed as changed regions, not the whole graph.
        super.fireLayoutChanged(Arrays.asList(edge.from(), edge.to()));
    }
    

    /**
     * The event's list must have at least one node; its first node decides whether an operation,
     * an email or pipeline activities were inserted.
     */
    public void nodesInserted(NodesInsertedEvent event)
    {
        List<Object> insertedNodes = event.getInserted();
        
        // The type of the first inserted node decides how the insertion is handled.
        Object first = insertedNodes.get(0);
        if (first instanceof OperationWrapperNode) {
            insertOperationNode((OperationWrapperNode) first, event.getBefore());
        }
        else if (first instanceof EmailWrapperNode) {
            insertNewEmailNode((EmailWrapperNode) first, event.getBefore());            
        }
        else {
            // Pipeline activities are added to the layout of the operation
            // that owns the neighbouring node.
            Object insertedBefore = event.getBefore();
            // The owning layout is taken from the node before the insertion point, or from the
            // node after it when there is no before node.
            Object insertedAfter = event.getAfter();
            OperationNodeLayout layout = insertedBefore != null
                ? getOperationLayoutFor(insertedBefore)
                : getOperationLayoutFor(insertedAfter);
            
            layout.insertPipelineActivityNodes(
                    insertedBefore, insertedAfter, insertedNodes);
        }
    }


    private void insertOperationNode(OperationWrapperNode opNode, Object insertedBefore) {
        OperationNodeLayout opLayout =
                new OperationNodeLayout(this, opNode, insertedBefore, opLayoutCache);
        opNodeLayouts.put(opNode, opLayout);
        
        // A collapsed operation is entered with no children, so its pipeline nodes are not in the
        // z-order.
        if (opLayout.isCollapsed()) {
            zOrder.add(opNode, Lists.newArrayList());
        }
        else {
            zOrder.add(opNode, Lists.newArrayList(opNode.getChildren()));
        }
        
        // The z-order entry and the layout exist before expand is called, so expansion handling
        // can find them.
        zOrder.moveToTop(opNode);
        fireLayoutChanged();
     
        // A newly inserted operation is shown expanded.
        expand(opNode);
    }


    /**
     * A removed email node's bounds are cached by email id, so reinserting the same email reuses
     * its old position and size instead of the preferred size.
     */
    private void insertNewEmailNode(EmailWrapperNode emailNode, Object insertedBefore) {
        Dimension size = getGraph().getNodeUi(emailNode).getPreferredSize();
        
        Rectangle bounds = emailLayoutCache.getBounds(emailNode.getEmailId()); 
        if (bounds == null) {
            int x = MIN_X;
            int y = MIN_Y;
            
            // Without cached bounds, the node goes 40 right of and 40 below the bottom of the node
            // it was inserted before: before-node bounds (100,60,80,30) give (140,130). With no
            // such node it stays at (5,5).
            Rectangle startNodeBounds = getBounds(insertedBefore);
            if (startNodeBounds != null) {
                x = startNodeBounds.x + 40;
                y = startNodeBounds.y + startNodeBounds.height + 40;
            }
            
            bounds = new Rectangle(x, y, size.width, size.height);
        }
        
        emailNodeBounds.put(emailNode, bounds);
        zOrder.add(emailNode);
        zOrder.moveToTop(emailNode);
        fireLayoutChanged(emailNode);
    }


    /**
     * Only a removal of exactly one node is treated as an operation or email removal; any other
     * count sets first to null and takes the pipeline branch.
     */
    public void nodesRemoved(NodesRemovedEvent event)
    {
        List<Object> removedNodes = event.getRemoved();
        
        Object first = removedNodes.size() != 1 ? null : removedNodes.get(0);
        if (first instanceof OperationWrapperNode) {
            OperationWrapperNode opNode = (OperationWrapperNode) first;
            zOrder.removeOperation(opNode);
            
            // The removed operation layout is cached so a later insertOperationNode can reuse it.
            OperationNodeLayout oldOpLayout = opNodeLayouts.remove(first);
            opLayoutCache.add(oldOpLayout);
            fireLayoutChanged();
        }
        else if (first instanceof EmailWrapperNode) {
            EmailWrapperNode emailNode = (EmailWrapperNode) first;
            zOrder.removeEmail(emailNode);
            Rectangle emailNodeBound = emailNodeBounds.remove(first);
            // Keyed by email id so insertNewEmailNode can restore these bounds.
            emailLayoutCache.put(emailNode.getEmailId(), emailNodeBound);
            
            fireLayoutChanged();
        }
        else {
            // Update the Z-Order list.
            zOrder.removePipelineNodes(removedNodes);
            
            // Remove the nodes from every operation layout that holds any of them.
            Collection<OperationNodeLayout> opLayouts = collectOperationLayouts(removedNodes);
            for (OperationNodeLayout opLayout : opLayouts) {
                opLayout.remove(removedNodes);
            }
            fireLayoutChanged();
        }
    }


    ZOrder getZOrderList() {
        return zOrder;
    }

    
    /**
     * Applies the same start-node rule as setInitialExpansionState, but through expand and
     * collapse, so the expansion handlers run.
     */
    public void setDefaultExpansionState()
    {
        OperationWrapperNode startNode = dataModel.getStartNode();
        
        for (OperationWrapperNode node : dataModel.getOperationNodes()) {
            if (node == startNode) {
                expand(node);
            }
            else {
                collapse(node);
            }
        }
    }
    
    
    /**
     * Writes "Operation", "Email" and "Cache" children, the names readFrom looks for.
     */
    public void writeTo(Persistor persistor) {
        writeVersion(persistor);
        persistOperationNodeLayouts(persistor);
        persistEmailNodeLayouts(persistor);
        persistCachedLayouts(persistor);
    }


    private void writeVersion(Persistor persistor) {
        persistor.putString("version", ClientInfo.getCurrentVersion().toString());
    }
    
    
    private void persistOperationNodeLayouts(Persistor persistor) {
        for (OperationNodeLayout layout : opNodeLayouts.values()) {
            OperationNodeLayoutMemento memento = new OperationNodeLayoutMemento(layout);
            memento.writeTo(persistor.createChild("Operation"));
        }
    }
    
    
    private void persistEmailNodeLayouts(Persistor persistor) {
        for (Map.Entry<EmailWrapperNode,Rectangle> entry : emailNodeBounds.entrySet()) {
            Persistor emailPersistor = persistor.createChild("Email");
            // The email id is stored as a string and parsed back into an EmailMessageId by
            // restoreEmailLayouts.
            emailPersistor.putString("emailId", entry.getKey().getDataObject().getActivity().getID().toString());
            PersistUtils.writeBounds(emailPersistor, entry.getValue());
        }
    }
    
    
    private void persistCachedLayouts(Persistor persistor) {
        Persistor cachePersistor = persistor.createChild("Cache");
        opLayoutCache.writeTo(cachePersistor);
        emailLayoutCache.writeTo(cachePersistor);
    }
    
    
    /**
     * Any exception while restoring is logged and the initial layout is built instead; listeners
     * are notified in both cases.
     */
    public void readFrom(Persistor persistor) {
        try {
            restoreOperationLayouts(persistor);
            restoreEmailLayouts(persistor);
            restoreCachedLayouts(persistor);
        }
        catch (Exception e) {
            ErrorLog.attention(OperationGraphLayout.class,
                    "Failed to restore the graph layout.", e);
            buildInitialLayout();
        }
        
        fireLayoutChanged();
    }
    
    
    /**
     * Operations without a saved memento get a default layout; for the others, the memento also
     * sets the collapsed or expanded state.
     */
    private void restoreOperationLayouts(Persistor persistor) {
        Map<OperationId,OperationNodeLayoutMemento> opLayoutMementos = readOperationLayoutMementos(persistor);
        
        for (OperationWrapperNode opNode : dataModel.getOperationNodes()) {
            OperationNodeLayoutMemento memento = opLayoutMementos.get(opNode.getOperationId());
            OperationNodeLayout opLayout;
            if (memento != null) {
                opLayout = new OperationNodeLayout(this, opNode, null, memento);
                if (memento.isCollapsed()) {
                    collapse(opNode);
                }
                else {
                    expand(opNode);
                }
            }
            else {
                opLayout = new OperationNodeLayout(this, opNode);
            }
            
            opNodeLayouts.put(opNode, opLayout);
        }
    }
    
    
    /**
     * If two children carry the same operation id, the later one replaces the earlier in the map.
     */
    private Map<OperationId,OperationNodeLayoutMemento> readOperationLayoutMementos(Persistor persistor) {
        Map<OperationId,OperationNodeLayoutMemento> mementos = Maps.newHashMap();
        
        for (Persistor p : persistor.getChildren("Operation")) {
            OperationNodeLayoutMemento memento = new OperationNodeLayoutMemento(p);
            mementos.put(memento.getOperationId(), memento);
        }
        
        return mementos;
    }
    
    
    /**
     * Saved emails whose id matches no node already in emailNodeBounds are skipped.
     */
    private void restoreEmailLayouts(Persistor persistor) {
        for (Persistor emailChild : persistor.getChildren("Email")) {
            EmailWrapperNode emailNode = getEmailNodeWithId(new EmailMessageId(
                    emailChild.getString("emailId")));
            if (emailNode != null) {
                emailNodeBounds.put(emailNode, PersistUtils.readBounds(emailChild));
            }
        }
    }
    
    
    /**
     * A linear scan over the email nodes that already have bounds.
     */
    private EmailWrapperNode getEmailNodeWithId(EmailMessageId emailId) {
        for (EmailWrapperNode node : emailNodeBounds.keySet()) {
            if (node.getDataObject().getActivity().getID().equals(emailId)) {
                return node;
            }
        }
        
        return null;
    }
    

    /**
     * The caches are replaced only when a "Cache" child exists; otherwise the current caches stay.
     */
    private void restoreCachedLayouts(Persistor persistor) {
        Persistor cachePersistor = persistor.getFirstChild("Cache");
        if (cachePersistor != null) {
            opLayoutCache = new OperationNodeLayoutCache(cachePersistor);
            emailLayoutCache = new EmailNodeLayoutCache(cachePersistor);
        }
    }


    /**
     * Dumps every operation layout's report to standard output; email bounds are not included.
     */
    public void printToConsole() {
        StringBuilder buffer = new StringBuilder();
        for (OperationNodeLayout opLayout : opNodeLayouts.values()) {
            opLayout.reportTo(buffer);
        }
        System.out.println(buffer);
    }


    /**
     * Overridden without change so that other classes in this package, such as the ZOrder and
     * operation layouts, can call these protected methods, which Java allows for members declared
     * in the same package.
     */
    @Override
    protected void fireLayoutChanged() {
        super.fireLayoutChanged();
    }


    @SuppressWarnings("rawtypes")
    @Override
    protected void fireLayoutChanged(List regions) {
        super.fireLayoutChanged(regions);
    }


    @Override
    protected void fireLayoutChanged(Object region) {
        super.fireLayoutChanged(region);
    }


    /**
     * Nodes without an operation layout, such as email nodes, are skipped.
     */
    private Collection<OperationNodeLayout> collectOperationLayouts(List<Object> nodes) {
        Set<OperationNodeLayout> opLayouts = new HashSet<OperationNodeLayout>();
        for (Object node : nodes) {
            OperationNodeLayout opLayout = getOperationLayoutFor(node);
            if (opLayout != null) {
                opLayouts.add(opLayout);
            }
        }
        
        return opLayouts;
    }


    public boolean isCollapsed(Object node) {
        return getEffectiveNodeExpansionState(node) == NodeExpansionState.COLLAPSED;
    }


    /**
     * The same default rule is applied when reading as when setting state in
     * setInitialExpansionState.
     */
    private NodeExpansionState getEffectiveNodeExpansionState(Object node) {
        // Nodes without a recorded state are expanded if they are the start
        // node and collapsed otherwise.
        NodeExpansionState state = super.getExpansionState(node);
        if (state == null) {
            state = node == dataModel.getStartNode()
                    ? NodeExpansionState.EXPANDED
                    : NodeExpansionState.COLLAPSED;
        }
        return state;
    }


    @Override
    public boolean isExpanded(Object node) {
        return getEffectiveNodeExpansionState(node) == NodeExpansionState.EXPANDED;
    }


    private void setInitialExpansionState() {
        for (OperationWrapperNode opNode : dataModel.getOperationNodes()) {
            setExpansionState(opNode, opNode == dataModel.getStartNode()
                    ? NodeExpansionState.EXPANDED
                    : NodeExpansionState.COLLAPSED);
        }
    }
    

    /**
     * Email nodes start at (5,5) with their preferred size; the positioner then adjusts both maps
     * together.
     */
    private void buildInitialLayout() {
        for (OperationWrapperNode opNode : dataModel.getOperationNodes()) {
            opNodeLayouts.put(opNode, new OperationNodeLayout(this, opNode));
        }
        
        for (EmailWrapperNode emailNode : dataModel.getEmailNodes()) {
            Dimension size = getGraph().getNodeUi(emailNode).getPreferredSize();
            emailNodeBounds.put(emailNode, new Rectangle(MIN_X, MIN_Y, size.width, size.height));
        }
        
        InitialLayoutPositioner positioner = new InitialLayoutPositioner(
                dataModel, opNodeLayouts, emailNodeBounds);
        positioner.adjustLayout();
    }
    
    
    private void buildInitialZOrder() {
        // Cleared first because resetLayout calls this on an existing order; operations come
        // before email nodes.
        zOrder.clear();
        for (OperationWrapperNode opNode : dataModel.getOperationNodes()) {
            if (isCollapsed(opNode)) {
                zOrder.add(opNode, Lists.newArrayList());
            }
            else {
                zOrder.add(opNode, Lists.newArrayList(opNode.getChildren()));
            }
        }
        
        for (EmailWrapperNode emailNode : dataModel.getEmailNodes()) {
            zOrder.add(emailNode);
        }
    }


    /**
     * A pipeline node with a parent uses its parent's layout; one without a parent is looked up by
     * scanning every operation layout.
     */
    private OperationNodeLayout getOperationLayoutFor(Object node) {
        if (node instanceof OperationWrapperNode) {
            return opNodeLayouts.get(node);
        }
        
        if (node instanceof PipelineActivityNode) {
            PipelineActivityNode pipeNode = (PipelineActivityNode) node;
            OperationWrapperNode parent = pipeNode.getParent();
            if (parent != null) {
                return opNodeLayouts.get(parent);
            }
            
            for (OperationNodeLayout opLayout : opNodeLayouts.values()) {
                if (opLayout.contains(pipeNode)) {
                    return opLayout;
                }
            }
        }
        
        // Email nodes belong to no operation group
        return null;
    }


    private void sortNodeListAfterZOrder(List<Object> nodes) {
        Collections.sort(nodes, new Comparator<Object>() {
            @Override
            public int compare(Object o1, Object o2) {
                // Subtracting the two z-order values gives ascending order.
                return getZOrder(o1) - getZOrder(o2);
            }
        });
    }
    
    
    private int getZOrder(Object node) {
        return zOrder.getZOrder(node);
    }


    /**
     * Each axis is clamped on its own: bounds at (10,8) moved by (-20,5) end at (5,13). Listeners
     * are told only when the location really changes.
     */
    private void moveEmailNodeBy(EmailWrapperNode node, Point delta) {
        Rectangle bounds = emailNodeBounds.get(node);
        Point newLoc = new Point(
                Math.max(bounds.x + delta.x, MIN_X),
                Math.max(bounds.y + delta.y, MIN_Y));
        if (!newLoc.equals(bounds.getLocation())) {
            bounds.setLocation(newLoc);
            fireLayoutChanged(node);
        }
    }


    /**
     * No clamping here, because move has already clamped the location.
     */
    private void moveEmailNodeTo(EmailWrapperNode node, Point location) {
        Rectangle bounds = emailNodeBounds.get(node);
        if (!location.equals(bounds.getLocation())) {
            bounds.setLocation(location);
            fireLayoutChanged(node);
        }
    }


    private void resizeEmailNode(EmailWrapperNode node, Dimension size) {
        emailNodeBounds.get(node).setSize(size);
        fireLayoutChanged(node);
    }


    private void moveOperationNodeTo(OperationWrapperNode node, Point location) {
        OperationNodeLayout layout = getOperationLayoutFor(node);
        if (layout != null) {
            layout.moveTo(location);
            return;
        }
        
        throw new RuntimeException("This should not happen");
    }


    /**
     * A set is used so that an edge returned both as incoming and outgoing, such as a loop on the
     * node, is updated once.
     */
    private void updateEdges(Object node)
    {
        Set<GraphEdge> incomingEdges = Sets.newHashSet(dataModel.getIncomingEdges(node));
        incomingEdges.addAll(dataModel.getOutgoingEdges(node));
        for (GraphEdge edge : incomingEdges) {
            updateEdge(edge);
        }
    }
    
}

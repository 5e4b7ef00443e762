/*
 * Presents an OperationFlow as a two-level graph for the graph UI. Operation nodes act as groups
 * whose children are pipeline activity nodes, and email nodes sit beside them. Construction walks
 * the flow from its start point, creating nodes and route edges, then adds script-source edges
 * from pipeline activities to target operations. Two inner listeners keep the model in step
 * afterwards: flow changes and pipeline changes each edit the shared node maps and edges in place,
 * then fire a matching GraphModelEventSupport event. A flow rebuild replaces the maps and repeats
 * construction.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.event.OperationTypeChangedEvent;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.EmailWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.NodeFactory;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.PipelineActivityNode;
import org.alrania.integration.data.entity.EmailMessage;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.operation.flow.EmailWrapper;
import org.alrania.integration.data.entity.operation.flow.FlowChangeEvent;
import org.alrania.integration.data.entity.operation.flow.FlowChangeProcessor;
import org.alrania.integration.data.entity.operation.flow.FlowRebuiltChange;
import org.alrania.integration.data.entity.operation.flow.NewOperationPipelineChange;
import org.alrania.integration.data.entity.operation.flow.NodeInsertedChange;
import org.alrania.integration.data.entity.operation.flow.NodeRemovedChange;
import org.alrania.integration.data.entity.operation.flow.OperationActivityWrapper;
import org.alrania.integration.data.entity.operation.flow.OperationFlow;
import org.alrania.integration.data.entity.operation.flow.OperationFlowListener;
import org.alrania.integration.data.entity.operation.flow.OperationWrapper;
import org.alrania.integration.data.entity.operation.flow.Route;
import org.alrania.integration.data.entity.operation.flow.RouteInsertedChange;
import org.alrania.integration.data.entity.operation.flow.RoutePredicates;
import org.alrania.integration.data.entity.operation.flow.RouteRemovedChange;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.event.OperationPipelineAdapter;
import org.alrania.integration.data.entity.operation.pipeline.event.OperationPipelineEvent;
import org.alrania.integration.data.entity.operation.pipeline.event.PipelineActivityInsertedEvent;
import org.alrania.integration.data.entity.operation.pipeline.event.PipelineActivityRemovedEvent;
import org.alrania.system.Disposable;
import org.alrania.ui.graph.edge.GraphEdge;
import org.alrania.ui.graph.model.GraphModel;
import org.alrania.ui.graph.model.GraphModelEventSupport;
import org.alrania.ui.graph.model.GraphModelListener;
import org.alrania.ui.graph.model.NodesInsertedEvent;
import org.alrania.ui.graph.node.AbstractGraphNode;

public final class OperationGraphModel implements GraphModel, Disposable {
	private final NodeFactory nodeFactory;
    private final OperationFlow flow;
    private final FlowListener flowListener;
    /**
     * Node of the flow's start point, which is the first operation node the build walk creates;
     * getMainOperation reads through it.
     */
    private OperationWrapperNode startNode;
    /**
     * Keyed by the flow's operation wrappers through their equals and hashCode. The key set
     * decides what contains and isGroup accept, and it is also the visited set that stops the
     * build walk from looping.
     */
    private Map<OperationWrapper, OperationWrapperNode> operationNodes;
    private Map<EmailWrapper, EmailWrapperNode> emailNodes;
    /**
     * Identity map, so each PipelineActivity instance gets its own node even if two activities
     * compare equal. The pipeline listener uses it to find the nodes next to an inserted or
     * removed activity.
     */
    private Map<PipelineActivity, PipelineActivityNode> pipelineActivityNodes;
    /**
     * Created before build runs; build itself fires nothing, and only rebuild and the listeners
     * fire events.
     */
    private final GraphModelEventSupport eventSupport;
	
	/**
	 * Wraps the operation in a new OperationFlow and delegates to the flow constructor.
	 */
	public OperationGraphModel(Operation mainOperation, NodeFactory nodeFactory) {
		this(new OperationFlow(mainOperation), nodeFactory);
	}

    /**
     * Listeners are attached before the first build, so changes to the flow and its pipelines are
     * reported from construction on; the pipeline listener is not kept in a field.
     */
    public OperationGraphModel(OperationFlow flow, NodeFactory nodeFactory) {
        this.flow = flow;
        this.nodeFactory = nodeFactory;
        flowListener = new FlowListener();
        flow.addFlowListener(flowListener);
        flow.addPipelineListener(new PipelineListener());
        eventSupport = new GraphModelEventSupport(this);
        build();
    }

    /**
     * Resets the operation and activity maps before the walk because createOperationNode fills
     * them, while the email map comes from the walker. Script-source edges are added only after
     * the walk, since each one needs its target operation node to be in operationNodes already.
     */
    private void build() {
        operationNodes = Maps.newHashMap();
        pipelineActivityNodes = Maps.newIdentityHashMap();
        NodeBuilder nodeBuilder = new NodeBuilder(flow);
        startNode = nodeBuilder.startNode;
        emailNodes = nodeBuilder.emailNodes;
        rebuildScriptSourceEdges();
    }

    /**
     * Depth-first walk over outgoing routes from the flow's start point that creates operation
     * nodes, email nodes and route edges; the model takes its results once the constructor
     * returns.
     */
    private class NodeBuilder {
        private OperationWrapperNode startNode;
        private final Map<EmailWrapper, EmailWrapperNode> emailNodes = Maps.newHashMap();

        public NodeBuilder(OperationFlow flow) {
            OperationWrapper startPoint = flow.getStartPoint();
            build(startPoint);
        }

        /**
         * Returns the existing node for a wrapper already visited, so operations reached by
         * several routes share one node and cycles end.
         */
        private OperationWrapperNode build(OperationWrapper operationWrapper) {
            OperationWrapperNode operationNode = operationNodes.get(operationWrapper);
            if (operationNode != null) {
                return operationNode;
            }
            
            // createOperationNode registers the node before the routes below are followed, so a
            // route leading back to this operation finds it in the map instead of recursing again.
            operationNode = createOperationNode(operationWrapper);
            // The first call comes from the constructor with the start point, so the start node is
            // the first node made.
            if (startNode == null) {
                startNode = operationNode;
            }

            // Each route becomes an edge from this node. An operation target is built recursively
            // first, and an email target is reused or created once per wrapper.
            for (Route route : operationWrapper.getOutgoingRoutes()) {
                AbstractGraphNode targetNode;
                OperationActivityWrapper to = route.getTo();
                if (to instanceof OperationWrapper) {
                    targetNode = build((OperationWrapper) to);
                } else if (to instanceof EmailWrapper) {
                    targetNode = getEmailNodeFor((EmailWrapper) to);
                    emailNodes.put(((EmailWrapperNode) targetNode).getDataObject(),
                        (EmailWrapperNode) targetNode);
                } else {
                    // Only operation and email wrappers are accepted as route targets; any other
                    // type aborts the whole build.
                    throw new RuntimeException("Unexpected OperationActivityWrapper type: " +
                        to.getClass());
                }
                operationNode.addOutgoingRoute(route, targetNode);
            }
            return operationNode;
        }

        /**
         * Returns one node per email wrapper, creating and registering it on first request, so
         * several routes to the same email converge on a single node.
         */
        private EmailWrapperNode getEmailNodeFor(EmailWrapper emailWrapper) {
            EmailWrapperNode emailNode = emailNodes.get(emailWrapper);
            if (emailNode == null) {
                emailNode = new EmailWrapperNode(emailWrapper);
                emailNodes.put(emailWrapper, emailNode);
            }
            return emailNode;
        }
    }
    
    public OperationFlow getModeledFlow() {
        return flow;
    }

    public OperationWrapperNode getStartNode() {
        return startNode;
    }
    
    /**
     * Reads the wrapped Operation through the start node's wrapper.
     */
    public Operation getMainOperation() {
        return startNode.getDataObject().getActivity();
    }

    /**
     * Returns a new list on each call, so callers may change it freely; the order follows HashMap
     * iteration and is not stable.
     */
    public List<OperationWrapperNode> getOperationNodes() {
        return Lists.newArrayList(operationNodes.values());
    }
    
    /**
     * Same copy semantics as getOperationNodes, over the email nodes.
     */
    public List<EmailWrapperNode> getEmailNodes() {
        return Lists.newArrayList(emailNodes.values());
    }
    
    /**
     * Linear scan comparing the wrapped Operation by identity rather than equals; returns null
     * when no wrapper holds that exact instance.
     */
    public OperationWrapperNode getOperationNode(Operation operation) {
        for (Map.Entry<OperationWrapper, OperationWrapperNode> entry : operationNodes.entrySet()) {
            if (entry.getKey().getActivity() == operation) {
                return entry.getValue();
            }
        }
        return null;
    }
    
    /**
     * Same identity scan for email messages; returns null when absent.
     */
    public EmailWrapperNode getEmailNode(EmailMessage message) {
        for (Map.Entry<EmailWrapper, EmailWrapperNode> entry : emailNodes.entrySet()) {
            if (entry.getKey().getActivity() == message) {
                return entry.getValue();
            }
        }
        return null;
    }
    
    /**
     * Membership is judged by whether the node's data object is a key in the matching map, not by
     * the node instance. Any other AbstractGraphNode, such as a pipeline activity node, counts
     * when its parent does. A node without a parent ends as false, since null fails every
     * instanceof check.
     */
    public boolean contains(Object object) {
        if (object instanceof OperationWrapperNode) {
            OperationWrapperNode node = (OperationWrapperNode) object;
            return operationNodes.containsKey(node.getDataObject());
        } else if (object instanceof EmailWrapperNode) {
            EmailWrapperNode node = (EmailWrapperNode) object;
            return emailNodes.containsKey(node.getDataObject());
        } else if (object instanceof AbstractGraphNode) {
            return contains(((AbstractGraphNode) object).getParent());
        } else {
            return false;
        }
    }

    /**
     * Only operation nodes in the model are groups; their children are the pipeline activity
     * nodes.
     */
    public boolean isGroup(Object node) {
        if (node instanceof OperationWrapperNode) {
            OperationWrapperNode wrapperNode = (OperationWrapperNode) node;
            return operationNodes.containsKey(wrapperNode.getDataObject());
        } else {
            return false;
        }
    }

    /**
     * Lists each operation node directly followed by its pipeline children, then all email nodes.
     * For example, O1 with activities A, B, O2 with C, and email E give O1, A, B, O2, C, E, with
     * operation order taken from the HashMap.
     */
    @Override
    public List<AbstractGraphNode> getNodes() {
        List<AbstractGraphNode> result = Lists.newArrayList();
        for (OperationWrapperNode operationWrapperNode : operationNodes.values()) {
            result.add(operationWrapperNode);
            result.addAll(operationWrapperNode.getChildren());
        }
        result.addAll(emailNodes.values());
        return result;
    }

    @Override
    public AbstractGraphNode getParentOf(Object node) {
        if (node instanceof AbstractGraphNode) {
            return ((AbstractGraphNode) node).getParent();
        } else {
            return null;
        }
    }

    /**
     * Returns null, not an empty list, for nodes outside the model.
     */
    @Override
    public List<? extends GraphEdge> getIncomingEdges(Object node) {
        if (contains(node)) {
            return ((AbstractGraphNode) node).getIncomingRoutes();
        }
        return null;
    }

    /**
     * Same null rule as getIncomingEdges.
     */
    @Override
    public List<? extends GraphEdge> getOutgoingEdges(Object node) {
        if (contains(node)) {
            return ((AbstractGraphNode) node).getOutgoingRoutes();
        }
        return null;
    }

    /**
     * Collects edges only from the source side, through each node's outgoing routes. The HashSet
     * removes any edge seen twice and leaves the order unspecified.
     */
    @Override
    public List<? extends GraphEdge> getEdges() {
        Set<GraphEdge> result = new HashSet<GraphEdge>();
        for (AbstractGraphNode node : getNodes()) {
            result.addAll(node.getOutgoingRoutes());
        }
        return Lists.newArrayList(result);
    }
    
    /**
     * Disposes the modeled flow itself, including a flow the caller supplied through the
     * constructor.
     */
    @Override
    public void dispose() {
        flow.dispose();
    }

    public void addModelListener(GraphModelListener listener) {
        eventSupport.addListener(listener);
    }

    public void removeModelListener(GraphModelListener listener) {
        eventSupport.removeListener(listener);
    }
    
    /**
     * A full rebuild followed by a generic model-changed event, so listeners must re-read every
     * node and edge rather than apply a delta.
     */
    private void rebuild() {
        build();
        eventSupport.fireModelChanged();
    }

    /**
     * Creates a child node per pipeline activity through the factory and chains neighbours with
     * PipelineActivityEdge. For example, activities A, B, C give edges A to B and B to C, and none
     * out of C. Each node is also registered in pipelineActivityNodes for the pipeline listener.
     */
    private void buildPipelineNodes(OperationWrapperNode operationNode) {
        PipelineActivityNode previous = null;
        OperationPipeline pipeline = operationNode.getDataObject().getPipeline();
        for (PipelineActivity activity : pipeline.getActivities()) {
            PipelineActivityNode current = nodeFactory.createNode(activity, operationNode);
            if (previous != null) {
                previous.addOutgoingRoute(new PipelineActivityEdge(previous, current));
            }
            previous = current;
            pipelineActivityNodes.put(activity, current);
        }
    }
    
    /**
     * Clears the script-source edges on every child first, so repeated calls do not duplicate
     * them. It then adds one edge per route matched by RoutePredicates.FROM_SCRIPT_SOURCE, from
     * the child for the route's source activity to the target operation node.
     */
    private void rebuildScriptSourceEdges(OperationWrapperNode operationNode) {
        for (PipelineActivityNode pipelineActivityNode : operationNode.getChildren()) {
            pipelineActivityNode.removeScriptSourceEdges();
        }
        
        OperationWrapper operationWrapper = operationNode.getDataObject();

        Iterable<Route> outgoingRoutes = Iterables.filter(
            operationWrapper.getOutgoingRoutes(),
            RoutePredicates.FROM_SCRIPT_SOURCE);
        for (Route route : outgoingRoutes) {
            PipelineActivityNode sourceNode = operationNode.getChildFor(route.getSourceActivity());
            // Routes whose source activity has no child node, or is no longer in the pipeline, are
            // skipped rather than failing.
            if (sourceNode == null ||
                    !operationWrapper.getPipeline().contains(sourceNode.getDataObject())) {
                continue; // activity could have been removed
            }
            // The target is looked up only among operation nodes.
            OperationWrapperNode targetNode = operationNodes.get(route.getTo());
            ScriptSourceEdge edge = new ScriptSourceEdge(sourceNode, targetNode);
            sourceNode.addOutgoingRoute(edge);
        }
    }

    /**
     * Refreshes script-source edges for every operation node; build calls it once all nodes exist.
     */
    private void rebuildScriptSourceEdges() {
        for (OperationWrapperNode operationNode : operationNodes.values()) {
            rebuildScriptSourceEdges(operationNode);
        }
    }
    
    /**
     * Registers the node before building its children, so the map already holds it while
     * NodeBuilder follows its routes.
     */
    private OperationWrapperNode createOperationNode(OperationWrapper operationWrapper) {
        OperationWrapperNode operationNode = new OperationWrapperNode(operationWrapper);
        operationNodes.put(operationWrapper, operationNode);
        buildPipelineNodes(operationNode);
        return operationNode;
    }
    
    /**
     * Receives flow change events and lets each event pick the matching process overload through
     * dispatchTo, so every change type has its own handler below.
     */
    private class FlowListener implements OperationFlowListener, FlowChangeProcessor {
        public void flowChanged(FlowChangeEvent event) {
            event.dispatchTo(this);
        }
        
        /**
         * Runs when an operation gets a new pipeline. The old child nodes are detached and dropped
         * from pipelineActivityNodes, and fresh ones are built from the wrapper's current
         * pipeline. A single OperationTypeChangedEvent carries both the operation node and the old
         * children.
         */
        public void process(NewOperationPipelineChange change) {
            OperationWrapper wrapper = change.getOperationWrapper();
            OperationWrapperNode existingNode = operationNodes.get(wrapper);

            // remove pipeline activity nodes from the node model and 
            // remember them for the event
            List<PipelineActivityNode> removedNodes = existingNode.getChildren();
            existingNode.removeAllChildren();
            for (PipelineActivityNode removed : removedNodes) {
                pipelineActivityNodes.remove(removed.getDataObject());
            }
            
            // build the new pipeline nodes
            buildPipelineNodes(existingNode);

            // notify listeners
            eventSupport.fireModelChanged(new OperationTypeChangedEvent(
                OperationGraphModel.this, existingNode, removedNodes));
        }

        /**
         * The previous node is resolved only when the previous activity is an operation, matched
         * by identity of its Operation; otherwise it stays null. Inserted wrappers of other types
         * are ignored.
         */
        public void process(NodeInsertedChange change) {
            OperationWrapperNode previousNode = null;
            OperationActivityWrapper previousActivity = change.getPreviousNode();
            if (previousActivity instanceof OperationWrapper) {
                Operation previousOperation = ((OperationWrapper) previousActivity).getActivity();
                previousNode = getOperationNode(previousOperation);
            }
            
            OperationActivityWrapper nodeToInsert = change.getInsertedNode();
            if (nodeToInsert instanceof OperationWrapper) {
                insertOperationNode((OperationWrapper) nodeToInsert, previousNode);
            } else if (nodeToInsert instanceof EmailWrapper) {
                insertEmailNode((EmailWrapper) nodeToInsert, previousNode);
            }
        }

        /**
         * Registers a fresh email node and announces it after the previous operation node, with no
         * following node. No edges are made here; this class adds route edges only in the build
         * walk and process(RouteInsertedChange).
         */
        private void insertEmailNode(EmailWrapper email, OperationWrapperNode previous) {
            EmailWrapperNode emailNode = new EmailWrapperNode(email);
            emailNodes.put(emailNode.getDataObject(), emailNode);
            eventSupport.fireNodesInserted(new NodesInsertedEvent(
                OperationGraphModel.this, previous, null, emailNode));
        }

        /**
         * createOperationNode registers the node and builds its pipeline children, and the event
         * lists the group node followed by those children.
         */
        private void insertOperationNode(OperationWrapper operation, OperationWrapperNode previousNode) {
            OperationWrapperNode insertedNode = createOperationNode(operation);
            List<AbstractGraphNode> nodes = Lists.newArrayList();
            nodes.add(insertedNode);
            nodes.addAll(insertedNode.getChildren());
            eventSupport.fireNodesInserted(previousNode, null, nodes);
        }

        /**
         * Drops the node from its map and detaches its outgoing edges. It also detaches each
         * incoming edge from that edge's source node, then removes the node from its parent before
         * firing the removal event.
         */
        public void process(NodeRemovedChange change) {
            AbstractGraphNode nodeToRemove = getRemovedNode(change);
            nodeToRemove.removeAllOutgoingRoutes();
            for (GraphEdge edge : nodeToRemove.getIncomingRoutes()) {
                ((AbstractGraphNode) edge.from()).removeOutgoingRoute(edge);
            }
            nodeToRemove.removeFromParent();
            eventSupport.fireNodeRemoved(nodeToRemove);
        }

        public void process(FlowRebuiltChange change) {
            rebuild();
        }

        /**
         * Any wrapper that is not an operation is treated as an email. The assert only runs with
         * assertions enabled; without them, a missing node comes back as null.
         */
        private AbstractGraphNode getRemovedNode(NodeRemovedChange change) {
            AbstractGraphNode removedNode = null;
            OperationActivityWrapper removedActivity = change.getRemovedNode();
            if (removedActivity instanceof OperationWrapper) {
                removedNode = operationNodes.remove(removedActivity);
            } else {
                removedNode = emailNodes.remove(removedActivity);
            }
            assert removedNode != null;
            return removedNode;
        }

        /**
         * The source is always looked up as an operation node. A route with a source activity
         * becomes a ScriptSourceEdge from that pipeline child, so its target is cast to an
         * operation node. Any other route becomes an OperationActivityEdge carrying the route.
         */
        public void process(RouteInsertedChange change) {
            Route routeToAdd = change.getInsertedRoute();

            // get from node
            OperationWrapperNode fromNode = operationNodes.get(routeToAdd.getFrom());
            
            // get to node
            OperationActivityWrapper to = routeToAdd.getTo();
            AbstractGraphNode toNode = null;
            if (to instanceof OperationWrapper) {
                toNode = operationNodes.get(to);
            } else if (to instanceof EmailWrapper) {
                toNode = emailNodes.get(to);
            }
            
            GraphEdge edgeAdded;
            if (routeToAdd.getSourceActivity() != null) {
                edgeAdded = createScriptSourceEdge(routeToAdd, fromNode, (OperationWrapperNode) toNode);
            } else {
                edgeAdded = createOperationActivityEdge(routeToAdd, fromNode, toNode);
            }

            eventSupport.fireNodesConnected(edgeAdded);
        }

        /**
         * Attaches the edge to the pipeline child that matches the route's source activity, not to
         * the operation node itself.
         */
        private GraphEdge createScriptSourceEdge(Route routeToAdd, OperationWrapperNode fromNode,
                OperationWrapperNode toNode) {
            PipelineActivityNode fromNodeChild = fromNode.getChildFor(
                routeToAdd.getSourceActivity());
            ScriptSourceEdge scriptSourceEdge = new ScriptSourceEdge(fromNodeChild, toNode);
            fromNodeChild.addOutgoingRoute(scriptSourceEdge);
            return scriptSourceEdge;
        }

        /**
         * Plain route edge held on the operation node; it keeps the Route so that removal can
         * later match its type.
         */
        private GraphEdge createOperationActivityEdge(Route routeToAdd, OperationWrapperNode fromNode,
                AbstractGraphNode      toNode) {
            OperationActivityEdge operationActivityEdge =
                new OperationActivityEdge(fromNode, toNode, routeToAdd);
            fromNode.addOutgoingRoute(operationActivityEdge);
            return operationActivityEdge;
        }

        /**
         * Ends quietly when the target node is no longer in either map, for instance after
         * process(NodeRemovedChange) took it out. A disconnect event fires only when a matching
         * edge was found and removed.
         */
        public void process(RouteRemovedChange change) {
            Route routeToRemove = change.getRemovedRoute();

            // get from node
            OperationWrapperNode fromNode = operationNodes.get(routeToRemove.getFrom());
            
            // get to node
            OperationActivityWrapper to = routeToRemove.getTo();
            AbstractGraphNode toNode = null;
            if (to instanceof OperationWrapper) {
                toNode = operationNodes.get(to);
            } else if (to instanceof EmailWrapper) {
                toNode = emailNodes.get(to);
            }
            
            if (toNode == null) {
                return;
            }
            
            GraphEdge removedEdge = getEdgeForRemovedRoute(routeToRemove, fromNode, toNode);
            if (removedEdge != null) {
                eventSupport.fireNodesDisconnected(removedEdge);
            }
        }

        /**
         * Picks the search by the same rule used on insertion: a source activity means a
         * script-source edge.
         */
        private GraphEdge getEdgeForRemovedRoute(Route routeToRemove,
                OperationWrapperNode fromNode, AbstractGraphNode toNode) {
            GraphEdge removedEdge = null;
            if (routeToRemove.getSourceActivity() != null) {
                removedEdge = getEdgeForRemovedScriptSourceRoute(routeToRemove, fromNode, toNode);
            } else {
                removedEdge = getEdgeForRemovedOperationActivityRoute(routeToRemove, fromNode, toNode);
            }
            return removedEdge;
        }

        /**
         * Looks among the source child's outgoing edges for the first ScriptSourceEdge pointing at
         * the target node, removes it and returns it. Returning at once leaves the loop right
         * after the list is changed.
         */
        private GraphEdge getEdgeForRemovedScriptSourceRoute(Route routeToRemove,
                OperationWrapperNode fromNode, AbstractGraphNode toNode) {
            assert routeToRemove.getSourceActivity() != null;
            PipelineActivityNode sourceNode = fromNode.getChildFor(routeToRemove.getSourceActivity());
            if (sourceNode != null) {
                for (GraphEdge edge : sourceNode.getOutgoingRoutes()) {
                    if (edge instanceof ScriptSourceEdge) {
                        ScriptSourceEdge scriptSourceEdge = (ScriptSourceEdge) edge;
                        if (scriptSourceEdge.to() == toNode) {
                            sourceNode.removeOutgoingRoute(edge);
                            return scriptSourceEdge;
                        }
                    }
                }
            }
            return null;
        }

        /**
         * Matches the first outgoing edge with the same target node and the same route type,
         * compared with ==. Every outgoing edge of the operation node met before the match is cast
         * to OperationActivityEdge. Returning right after the removal leaves the loop before it
         * reads the changed list.
         */
        private GraphEdge getEdgeForRemovedOperationActivityRoute(Route routeToRemove,
                OperationWrapperNode fromNode, AbstractGraphNode toNode) {
            assert routeToRemove.getSourceActivity() == null;
            for (GraphEdge edge : fromNode.getOutgoingRoutes()) {
                if (edge.to() == toNode && ((OperationActivityEdge) edge).getType() == routeToRemove.getType()) {
                    fromNode.removeOutgoingRoute(edge);
                    return edge;
                }
            }
            return null;
        }
    }
    
    /**
     * Keeps the pipeline child nodes and their chain edges in step with activity insertions and
     * removals in any modeled operation's pipeline, using pipelineActivityNodes to find
     * neighbouring nodes.
     */
    private class PipelineListener extends OperationPipelineAdapter {
        /**
         * Splices a node into the chain. For example, with pipeline A, C and B inserted between
         * them, A's outgoing edges are cleared, A to B and B to C are added, and the children are
         * reordered to A, B, C. Clearing A also drops its script-source edges, which
         * rebuildOperationNode restores.
         */
        public void activityInserted(PipelineActivityInsertedEvent event) {
            PipelineActivityNode insertedAfterNode = pipelineActivityNodes.get(event.getPrevious());
            if (insertedAfterNode != null) {
                insertedAfterNode.removeAllOutgoingRoutes();
            }
            PipelineActivityNode insertedNode = insertedAfterNode;
            OperationWrapperNode operationNode = getNodeForPipeline(event.getSource());
            PipelineActivity insertedActivity = event.getInsertedActivity();
            PipelineActivityNode pipelineNode = nodeFactory.createNode(insertedActivity, operationNode);
            // Must be registered before rebuildOperationNode, which looks up a node for every
            // activity in the pipeline.
            pipelineActivityNodes.put(insertedActivity, pipelineNode);
            if (insertedNode != null) {
                insertedNode.addOutgoingRoute(new PipelineActivityEdge(insertedNode, pipelineNode));
            }
            // With no next activity, or one without a node, the new node stays the end of the
            // chain.
            PipelineActivityNode insertedBeforeNode = pipelineActivityNodes.get(event.getNext());
            if (insertedBeforeNode != null) {
                pipelineNode.addOutgoingRoute(new PipelineActivityEdge(pipelineNode, insertedBeforeNode));
            }
            rebuildOperationNode(operationNode, event.getSource());
            eventSupport.fireNodeInserted(insertedAfterNode, insertedBeforeNode, pipelineNode);
        }

        /**
         * Re-adds the existing child nodes in pipeline order, then rebuilds script-source edges;
         * every activity must already have a node in pipelineActivityNodes.
         */
        private void rebuildOperationNode(OperationWrapperNode operationNode, OperationPipeline pipeline) {
            operationNode.removeAllChildren();
            for (PipelineActivity activityToAdd : pipeline.getActivities()) {
                PipelineActivityNode existingNode = pipelineActivityNodes.get(activityToAdd);
                operationNode.addChild(existingNode);
            }
            rebuildScriptSourceEdges(operationNode);
        }

        /**
         * Finds the owner by identity of the pipeline instance; a pipeline not owned by any
         * modeled operation raises a RuntimeException.
         */
        private OperationWrapperNode getNodeForPipeline(OperationPipeline pipeline) {
            for (Map.Entry<OperationWrapper, OperationWrapperNode> entry : operationNodes.entrySet()) {
                if (entry.getKey().getPipeline() == pipeline) {
                    return entry.getValue();
                }
            }
            throw new RuntimeException("This model does not contain a node for the pipeline " +
                    "that was changed.");
        }

        /**
         * The parent is read before removeFromParent detaches the node, because rebuildEdges needs
         * the operation node to relink the rest.
         */
        public void activityRemoved(PipelineActivityRemovedEvent event) {
            PipelineActivity removedActivity = event.getRemovedActivity();
            PipelineActivityNode removedNode = pipelineActivityNodes.remove(removedActivity);
            removedNode.removeAllOutgoingRoutes();
            OperationWrapperNode parentNode = removedNode.getParent();
            removedNode.removeFromParent();
            rebuildEdges(parentNode, event.getSource());
            eventSupport.fireNodeRemoved(removedNode);
        }
        
        /**
         * Relinks the remaining activities in order, clearing each node's edges before adding the
         * edge to its successor, so an edge that led to a removed activity disappears. For
         * example, A, B, C with B removed leaves A to C and nothing out of C. A single remaining
         * node only has its edges cleared, an empty pipeline changes nothing, and script-source
         * edges are restored at the end.
         */
        private void rebuildEdges(OperationWrapperNode operationNode, OperationPipeline pipeline) {
            List<PipelineActivity> activities = pipeline.getActivities();
            PipelineActivityNode lastNode = null;
            int activitiesCount = activities.size();
            
            if (activitiesCount == 1) {
                lastNode = pipelineActivityNodes.get(activities.get(0));
            } else if (activitiesCount > 1) {
                for (int i = 0; i < activitiesCount - 1; i++) {
                    PipelineActivityNode from = pipelineActivityNodes.get(activities.get(i));
                    PipelineActivityNode to = pipelineActivityNodes.get(activities.get(i + 1));
                    from.removeAllOutgoingRoutes();
                    from.addOutgoingRoute(new PipelineActivityEdge(from, to));
                    lastNode = to;
                }
            }

            if (lastNode != null) {
                lastNode.removeAllOutgoingRoutes();
            }
            rebuildScriptSourceEdges(operationNode);
        }

        /**
         * General pipeline change events are ignored; only insertions and removals edit the graph.
         */
        public void pipelineChanged(OperationPipelineEvent event) {
        }
    }
}

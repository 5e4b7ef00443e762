/*
 * Keeps an in-memory graph of wrappers for the operations and email messages reachable from one
 * start operation, joined by typed routes (success, failure, sibling and scripted). The
 * constructor builds the graph by recursive depth-first walks over each operation's ids and
 * pipeline scripts. After that, listeners keep it in step: wrapper property changes update single
 * routes, pipeline events rebuild scripted links, "Deleted" events drop incoming routes, and
 * outside pipeline changes rebuild the whole flow unless the change falls between startSave and
 * saveComplete. After most edits a Traverser walks from the start point, and wrappers it cannot
 * reach are disposed. The route and node changes of one edit go out together as a single
 * FlowChangeEvent on the event thread.
 */
package org.alrania.integration.data.entity.operation.flow;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.alrania.collections.KongaListUtils;
import org.alrania.integration.data.entity.EmailMessage;
import org.alrania.integration.data.entity.IdToObjectUtils;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivityEvent;
import org.alrania.integration.data.entity.operation.pipeline.ScriptedOperations;
import org.alrania.integration.data.entity.operation.pipeline.event.OperationPipelineAdapter;
import org.alrania.integration.data.entity.operation.pipeline.event.OperationPipelineEvent;
import org.alrania.integration.data.entity.operation.pipeline.event.OperationPipelineListener;
import org.alrania.integration.data.entity.operation.pipeline.event.PipelineActivityInsertedEvent;
import org.alrania.integration.data.entity.operation.pipeline.event.PipelineActivityRemovedEvent;
import org.alrania.integration.data.entity.script.ScriptedLink;
import org.alrania.integration.data.entity.script.ScriptedLinkPredicates;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.ProjectUtils;
import org.alrania.system.Disposable;
import org.alrania.ui.util.UiUtils;

/**
 * dispose must be called to detach the listeners that the flow registers on every operation, email
 * message and pipeline it has wrapped.
 */
public final class OperationFlow implements Disposable {

	/**
	 * Resolves every operation id and email id into its entity, both while building and on each
	 * later update.
	 */
	private final IntegrationEntityLookup entityLookup;

	/**
	 * Root of every reachability walk; not final because a full rebuild replaces it with a fresh
	 * wrapper for the same operation.
	 */
	private OperationWrapper startPoint;
	/**
	 * Owns the operation wrappers, one per Operation; membership in this map is what "part of the
	 * flow" means for contains and deleteOperation.
	 */
	private final Map<Operation, OperationWrapper> ops;
	/**
	 * Owns the email wrappers, one per EmailMessage, created and registered only through
	 * getWrapperFor(EmailMessage).
	 */
	private final Map<EmailMessage, EmailWrapper> messages;

	/**
	 * Copy-on-write, so a listener may add or remove listeners while an event is being delivered
	 * without breaking the loop.
	 */
	private final List<OperationFlowListener> listeners;
	private final PropertyChangeListener opWrapperListener;
	/**
	 * Registered on each wrapped pipeline; forwards events to pipelineListeners and refreshes that
	 * operation's scripted routes.
	 */
	private final OperationPipelineListener pipelineEventDispatcher;
	/**
	 * Also registered on each wrapped pipeline; any pipelineChanged event outside a save triggers
	 * a full rebuild.
	 */
	private final OutsideModificationListener outsideModificationListener;
	private final List<OperationPipelineListener> pipelineListeners;
	/**
	 * Registered for the "Deleted" property on every wrapped operation and email message.
	 */
	private final DeletionListener removalListener;

	/**
	 * Takes the lookup from the operation's project and throws IllegalStateException when the
	 * operation has no project.
	 */
	public OperationFlow(Operation startPoint) {
		this(startPoint, createEntityLookup(startPoint));
	}

	public OperationFlow(Operation startPoint, IntegrationEntityLookup entityLookup) {
		this.entityLookup = entityLookup;
		this.opWrapperListener = new OperationWrapperListener();
		this.pipelineEventDispatcher = new PipelineEventDispatcher();
		this.outsideModificationListener = new OutsideModificationListener();
		this.pipelineListeners = new CopyOnWriteArrayList<>();
		this.removalListener = new DeletionListener();
		this.ops = Maps.newHashMap();
		this.messages = Maps.newHashMap();
		this.listeners = new CopyOnWriteArrayList<>();
		// The maps and listener fields must be set before this call, because getWrapperFor stores
		// the wrapper and registers all four listeners at once.
		this.startPoint = getWrapperFor(startPoint);
		// A fresh visited set stops the recursive build from looping on cyclic routes.
		build(startPoint, new HashSet<Operation>());
	}

	@Override
	public void dispose() {
		// Wrappers are dropped silently, with no change events; listeners are cleared only after
		// all wrappers are detached.
		disposeOperations();
		disposeEmails();
		listeners.clear();
	}

	public OperationWrapper getStartPoint() {
		return startPoint;
	}

	/**
	 * Only operation wrappers count; email wrappers are never checked for changes.
	 */
	public boolean isDirty() {
		for (OperationWrapper opWrapper : ops.values()) {
			if (opWrapper.isDirty()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds a new list on each call; its order follows HashMap iteration and is not stable.
	 */
	public List<OperationWrapper> getDirtyOperations() {
		List<OperationWrapper> list = Lists.newArrayList();
		for (OperationWrapper opWrapper : ops.values()) {
			if (opWrapper.isDirty()) {
				list.add(opWrapper);
			}
		}
		return list;
	}

	public boolean contains(Operation op) {
		return ops.containsKey(op);
	}

	/**
	 * Only the full-rebuild listener is muted; the pipeline dispatcher keeps updating scripted
	 * routes while a save is running.
	 */
	public void startSave() {
		outsideModificationListener.blocked = true;
	}

	public void saveComplete() {
		outsideModificationListener.blocked = false;
	}

	public void addFlowListener(OperationFlowListener listener) {
		listeners.add(listener);
	}

	public void removeFlowListener(OperationFlowListener listener) {
		listeners.remove(listener);
	}

	public void addPipelineListener(OperationPipelineListener listener) {
		pipelineListeners.add(listener);
	}

	public void removePipelineListener(OperationPipelineListener listener) {
		pipelineListeners.remove(listener);
	}

	/**
	 * Wrappers not held by this flow are ignored. The method clears the matching email id on every
	 * source operation, then disposes whatever is no longer reachable, all in one event.
	 */
	public void deleteEmail(EmailWrapper email) {
		if (!messages.containsKey(email.getActivity())) {
			return;
		}

		for (Route route : email.getIncomingRoutes()) {
			OperationWrapper from = route.getFrom();
			// Any incoming route that is not SUCCESS is treated as a failure-email route.
			if (route.getType() == RouteType.SUCCESS) {
				from.setSuccessEmailId(null);
			} else {
				from.setFailureEmailId(null);
			}
		}

		fireChange(removeNodes(getUnreachableNodes()));
	}

	/**
	 * Refuses the start point and any operation that is the target of a scripted route, since
	 * neither can be cut off by clearing ids.
	 */
	public void deleteOperation(OperationWrapper op) {
		if (!ops.containsKey(op.getActivity())) {
			return;
		}
		if (op == startPoint) {
			throw new UnsupportedOperationException("Cannot delete the start point of an operation flow");
		}
		List<Route> incoming = op.getIncomingRoutes();
		// RouteType.SCRIPTED serves as the predicate over the incoming routes; the null default
		// means no scripted route was found.
		if (Iterables.find(incoming, RouteType.SCRIPTED, null) != null) {
			throw new UnsupportedOperationException("Cannot delete an operation that is triggered through a script");
		}

		// Setting succ and failure ops to null will take care of removing the routes from the pipeline
		for (Route route : incoming) {
			OperationWrapper from = route.getFrom();
			if (route.getType() == RouteType.SUCCESS) {
				from.setSuccessOperationId(null);
			} else if (route.getType() == RouteType.FAILURE) {
				from.setFailureOperationId(null);
			} else if (route.getType() == RouteType.SIBLING) {
				List<OperationId> siblings = from.getSiblingIds();
				siblings.remove(op.getActivity().getID());
				from.setSiblingIds(siblings);
				from.removeOutgoingRoute(route);
			}
		}

		// Reachability is checked only after all incoming routes are handled, so one walk finds
		// every node that is now cut off.
		fireChange(removeNodes(getUnreachableNodes()));
	}

	/**
	 * A route whose source is not in this flow fails the precondition with
	 * IllegalArgumentException. If nothing becomes unreachable, one RouteRemovedChange is
	 * reported. Otherwise only NodeRemovedChanges are reported: for A→B when B has no other
	 * incoming route, B and everything reachable only through B are removed.
	 */
	public void deleteRoute(Route route) {
		OperationWrapper from = route.getFrom();
		Preconditions.checkArgument(ops.values().contains(from), "route is not part of this flow");
		new OperationRouteDeleter(from).deleteRoute(route);

		List<FlowChange> changes = Lists.newArrayList();
		Set<OperationActivityWrapper> unreachableNodes = getUnreachableNodes();
		if (unreachableNodes.isEmpty()) {
			changes.add(new RouteRemovedChange(route));
		} else {
			changes.addAll(removeNodes(unreachableNodes));
		}
		fireChange(changes);
	}

	/**
	 * Returns without an event when the same route already exists. A target not yet in the flow is
	 * inserted together with its whole downstream graph, and those insertions join this event's
	 * changes.
	 */
	private void setNextOperation(OperationWrapper op, Operation nextOp, RouteType routeType) {
		assert routeType == RouteType.SUCCESS || routeType == RouteType.FAILURE;

		List<FlowChange> changes = Lists.newArrayList();
		// Looked up before the new route is added, so it refers to the previous target of this
		// type.
		Route oldRoute = op.findOutgoingRoute(RoutePredicates.toOperation(routeType));
		OperationWrapper opWrapper = ops.get(nextOp);
		if (opWrapper != null) {
			if (op.hasRouteOfTypeTo(opWrapper, routeType)) {
				return;
			}
		} else {
			opWrapper = new OperationInserter(changes).insert(nextOp, op);
		}

		// Add the new route, then remove any previous route of the same type
		Route newRoute = new Route(op, opWrapper, routeType);
		op.addOutgoingRoute(newRoute);
		changes.add(new RouteInsertedChange(newRoute));
		// The old route is removed only after the new one is in place, so a target still reachable
		// through the new path survives. For example, after changing A→B to A→C where C leads to
		// B, only a RouteRemovedChange is reported.
		if (oldRoute != null) {
			op.removeOutgoingRoute(oldRoute);
			Set<OperationActivityWrapper> unreachable = getUnreachableNodes();
			if (unreachable.isEmpty()) {
				changes.add(new RouteRemovedChange(oldRoute));
			} else {
				List<FlowChange> removedNodeChanges = removeNodes(unreachable);
				changes.addAll(removedNodeChanges);
			}
		}
		fireChange(changes);
	}

	/**
	 * Does nothing when no route of this type exists; otherwise deleteRoute handles pruning and
	 * the event.
	 */
	private void removeNextOperation(OperationWrapper op, RouteType routeType) {
		assert routeType == RouteType.SUCCESS || routeType == RouteType.FAILURE;

		Route outgoingRoute = op.findOutgoingRoute(RoutePredicates.toOperation(routeType));
		if (outgoingRoute != null) {
			deleteRoute(outgoingRoute);
		}
	}

	private void removeEmail(OperationWrapper op, RouteType routeType) {
		assert routeType == RouteType.SUCCESS || routeType == RouteType.FAILURE;

		Route outgoingRoute = op.findOutgoingRoute(RoutePredicates.toEmail(routeType));
		if (outgoingRoute != null) {
			deleteRoute(outgoingRoute);
		}
	}

	/**
	 * Each NodeRemovedChange is created before its wrapper is disposed. Anything that is not an
	 * OperationWrapper is cast to EmailWrapper, so these are the only two node kinds.
	 */
	private List<FlowChange> removeNodes(Collection<? extends OperationActivityWrapper> unreachable) {
		List<FlowChange> changes = Lists.newArrayList();
		for (OperationActivityWrapper wrapper : unreachable) {
			changes.add(new NodeRemovedChange(wrapper));
			if (wrapper instanceof OperationWrapper) {
				disposeOperationWrapper((OperationWrapper) wrapper);
			} else {
				disposeEmailWrapper((EmailWrapper) wrapper);
			}
		}
		return changes;
	}

	/**
	 * Unlike setNextOperation, this removes the old email route before adding the new one, and it
	 * checks reachability only for the old email target.
	 */
	private void addEmailRoute(OperationWrapper op, EmailMessage email, RouteType routeType) {
		assert routeType == RouteType.SUCCESS || routeType == RouteType.FAILURE;

		List<FlowChange> changes = Lists.newArrayList();

		// Reuse the message's wrapper if it is already part of the flow, otherwise insert it.
		// Any existing outgoing email route of this type is then replaced, and its target
		// disposed if it is no longer reachable
		EmailWrapper emailWrapper = messages.get(email);
		if (emailWrapper != null) {
			if (op.hasRouteOfTypeTo(emailWrapper, routeType)) {
				return;
			}
		} else {
			emailWrapper = insertEmail(op, email, changes);
		}

		Route oldRoute = op.findOutgoingRoute(RoutePredicates.toEmail(routeType));
		if (oldRoute != null) {
			op.removeOutgoingRoute(oldRoute);
			// The cast holds because the toEmail predicate only matches routes that end at an
			// email.
			EmailWrapper to = (EmailWrapper)oldRoute.getTo();
			if (isReachable(to)) {
				changes.add(new RouteRemovedChange(oldRoute));
			} else {
				changes.add(new NodeRemovedChange(to));
				disposeEmailWrapper(to);
			}
		}
		Route newRoute = new Route(op, emailWrapper, routeType);
		op.addOutgoingRoute(newRoute);
		changes.add(new RouteInsertedChange(newRoute));

		fireChange(changes);
	}

	/**
	 * The caller must have checked that the message is not yet wrapped; the NodeInsertedChange
	 * records op as the node it was reached from.
	 */
	private EmailWrapper insertEmail(OperationWrapper op, EmailMessage email, List<FlowChange> changes) {
		assert !messages.containsKey(email);
		// Wrapped through getWrapperFor(EmailMessage), which also adds the Deleted listener.
		EmailWrapper emailWrapper = getWrapperFor(email);
		changes.add(new NodeInsertedChange(emailWrapper, op));
		return emailWrapper;
	}

	/**
	 * Removes the wrapper from the map first, so reachability walks that start during disposal no
	 * longer count it.
	 */
	private void disposeEmailWrapper(EmailWrapper emailWrapper) {
		messages.remove(emailWrapper.getActivity());
		emailWrapper.getActivity().removePropertyChangeListener("Deleted", removalListener);
		emailWrapper.dispose();
	}

	/**
	 * Undoes exactly the four registrations made in getWrapperFor(Operation); the two methods must
	 * change together.
	 */
	private void disposeOperationWrapper(OperationWrapper opWrapper) {
		ops.remove(opWrapper.getActivity());
		opWrapper.getPipeline().removePipelineListener(pipelineEventDispatcher);
		opWrapper.getPipeline().removePipelineListener(outsideModificationListener);
		opWrapper.removePropertyChangeListener(opWrapperListener);
		opWrapper.getActivity().removePropertyChangeListener("Deleted", removalListener);
		opWrapper.dispose();
	}

	/**
	 * Each call builds a new Traverser, so the result reflects the routes at the moment of the
	 * call; the cost grows with the size of the graph.
	 */
	private Set<OperationActivityWrapper> getUnreachableNodes() {
		Traverser traverser = new Traverser();
		return traverser.getUnreachableNodes();
	}

	private boolean isReachable(OperationActivityWrapper to) {
		Traverser traverser = new Traverser();
		return traverser.isReachable(to);
	}

	/**
	 * Empty change lists fire nothing; delivery is deferred to the event thread, so listeners may
	 * run after this method returns.
	 */
	private void fireChange(final List<? extends FlowChange> changes) {
		if (changes.isEmpty()) {
			return;
		}
		// Always fired on the UI thread
		UiUtils.runOnEventThread(() -> fireChange(new FlowChangeEvent(OperationFlow.this, changes)));
	}

	private void fireChange(FlowChangeEvent changeEvent) {
		for (OperationFlowListener listener : listeners) {
			listener.flowChanged(changeEvent);
		}
	}

	private void disposeOperations() {
		// The values are copied first because disposing removes entries from ops, and iterating
		// the live view would fail.
		for (OperationWrapper opWrapper : Lists.newArrayList(ops.values())) {
			disposeOperationWrapper(opWrapper);
		}
	}

	private void disposeEmails() {
		for (EmailWrapper emailWrapper : Lists.newArrayList(messages.values())) {
			disposeEmailWrapper(emailWrapper);
		}
	}

	/**
	 * Depth-first, in this order for each operation: siblings, scripted targets, success, failure,
	 * then emails. The visited check returns before any route is added, but link still adds routes
	 * to nodes already visited. For A→B (success) with B→A (failure), building B adds the route to
	 * A and then stops.
	 */
	private void build(Operation op, Set<Operation> visited) {
		if (visited.contains(op)) {
			return;
		}
		visited.add(op);

		OperationWrapper opWrapper = getWrapperFor(op);
		buildSiblings(opWrapper, visited);
		buildScriptedRoutes(opWrapper, visited);
		buildSuccessChain(opWrapper, visited);
		buildFailureChain(opWrapper, visited);
		checkSuccessEmail(opWrapper);
		checkFailureEmail(opWrapper);
	}

	/**
	 * Each target is linked before its source routes are made, because link creates the target's
	 * wrapper and ops.get(target) would otherwise return null.
	 */
	private void buildScriptedRoutes(OperationWrapper opWrapper, Set<Operation> visited) {
		OperationPipeline pipeline = opWrapper.getPipeline();
		List<ScriptedLink> scriptedLinks = pipeline.getScriptedLinks(entityLookup, ScriptedLinkPredicates.OPERATION);
		for (ScriptedLink link : scriptedLinks) {
			Operation target = (Operation)link.getMainObject();
			link(opWrapper, target, RouteType.SCRIPTED);

			// Adds one more route for each pipeline activity whose script refers to the target,
			// alongside the plain SCRIPTED route.
			List<PipelineActivity> sources = pipeline.getActivitiesFor(link.getDependantObject());
			for (PipelineActivity source : sources) {
				Route route = Route.fromScriptSource(source, opWrapper, ops.get(target));
				opWrapper.addOutgoingRoute(route);
			}
			build(target, visited);
		}
	}

	private void buildSiblings(OperationWrapper opWrapper, Set<Operation> visited) {
		for (Operation sibling : getSiblingOperations(opWrapper.getActivity(), entityLookup)) {
			link(opWrapper, sibling, RouteType.SIBLING);
			build(sibling, visited);
		}
	}

	/**
	 * Resolves the operation's stored sibling ids through the lookup.
	 */
	private static Collection<Operation> getSiblingOperations(Operation operation, IntegrationEntityLookup entityLookup) {
		return IdToObjectUtils.getEntitiesFromIds(operation.getSiblingOperations(), entityLookup, Operation.class);
	}

	private void buildSuccessChain(OperationWrapper opWrapper, Set<Operation> visited) {
		Operation successOp = getSuccessOp(opWrapper);
		if (successOp != null) {
			link(opWrapper, successOp, RouteType.SUCCESS);
			build(successOp, visited);
		}
	}

	private void buildFailureChain(OperationWrapper opWrapper, Set<Operation> visited) {
		Operation failureOp = getFailureOp(opWrapper);
		if (failureOp != null) {
			link(opWrapper, failureOp, RouteType.FAILURE);
			build(failureOp, visited);
		}
	}

	private void checkSuccessEmail(OperationWrapper opWrapper) {
		EmailMessage successEmail = getSuccessEmail(opWrapper);
		if (successEmail != null) {
			link(opWrapper, successEmail, RouteType.SUCCESS);
		}
	}

	private void checkFailureEmail(OperationWrapper opWrapper) {
		EmailMessage failureEmail = getFailureEmail(opWrapper);
		if (failureEmail != null) {
			link(opWrapper, failureEmail, RouteType.FAILURE);
		}
	}

	/**
	 * Reads the id from the wrapper on each call, so a value edited on the wrapper takes effect at
	 * once.
	 */
	private Operation getSuccessOp(OperationWrapper opWrapper) {
		OperationId successId = opWrapper.getSuccessOperationId();
		return entityLookup.getEntity(successId, Operation.class);
	}

	private Operation getFailureOp(OperationWrapper opWrapper) {
		OperationId failureId = opWrapper.getFailureOperationId();
		return entityLookup.getEntity(failureId, Operation.class);
	}

	private EmailMessage getSuccessEmail(OperationWrapper opWrapper) {
		return entityLookup.getEntity(opWrapper.getSuccessEmailId(), EmailMessage.class);
	}

	private EmailMessage getFailureEmail(OperationWrapper opWrapper) {
		return entityLookup.getEntity(opWrapper.getFailureEmailId(), EmailMessage.class);
	}

	/**
	 * Wraps the target on demand; the link overloads add a route on every call, do not check for
	 * duplicates and fire no event.
	 */
	private Route link(OperationWrapper op, Operation to, RouteType routeType) {
		return link(op, getWrapperFor(to), routeType);
	}

	private Route link(OperationWrapper op, EmailMessage message, RouteType routeType) {
		return link(op, getWrapperFor(message), routeType);
	}

	private Route link(OperationWrapper op, OperationActivityWrapper to, RouteType routeType) {
		Route route = new Route(op, to, routeType);
		op.addOutgoingRoute(route);
		return route;
	}

	/**
	 * Returns the existing wrapper when there is one. Otherwise it creates a wrapper and registers
	 * the property listener, both pipeline listeners and the "Deleted" listener before storing it.
	 */
	private OperationWrapper getWrapperFor(Operation op) {
		OperationWrapper wrapper = ops.get(op);
		if (wrapper == null) {
			wrapper = new OperationWrapper(op);
			wrapper.addPropertyChangeListener(opWrapperListener);
			wrapper.getPipeline().addPipelineListener(pipelineEventDispatcher);
			wrapper.getPipeline().addPipelineListener(outsideModificationListener);
			op.addPropertyChangeListener("Deleted", removalListener);
			ops.put(op, wrapper);
		}
		return wrapper;
	}

	/**
	 * Scans every operation's pipeline and returns null when no pipeline contains the activity.
	 */
	private OperationWrapper getWrapperFor(PipelineActivity activity) {
		for (OperationWrapper opWrapper : ops.values()) {
			if (opWrapper.getPipeline().contains(activity)) {
				return opWrapper;
			}
		}
		return null;
	}

	private EmailWrapper getWrapperFor(EmailMessage email) {
		EmailWrapper wrapper = messages.get(email);
		if (wrapper == null) {
			wrapper = new EmailWrapper(email);
			email.addPropertyChangeListener("Deleted", removalListener);
			messages.put(email, wrapper);
		}
		return wrapper;
	}

	private static IntegrationEntityLookup createEntityLookup(Operation operation) {
		IntegrationProject project = ProjectUtils.getProject(operation);
		if (project == null) {
			throw new IllegalStateException("The operation does not belong to a project");
		}
		return project.getItemLookup();
	}

	/**
	 * For a deleted operation, detaches each incoming route from its source and prunes unreachable
	 * nodes. A deleted email goes through deleteEmail.
	 */
	private class DeletionListener implements PropertyChangeListener {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			Object source = evt.getSource();
			if (source instanceof Operation) {
				OperationWrapper opWrapper = ops.get(source);
				List<Route> incomingRoutes = opWrapper.getIncomingRoutes();
				for (Route route : incomingRoutes) {
					route.getFrom().removeOutgoingRoute(route);
					List<FlowChange> changes = removeNodes(getUnreachableNodes());
					fireChange(changes);
				}
			} else if (source instanceof EmailMessage) {
				deleteEmail(messages.get(source));
			}
		}
	}

	/**
	 * Sends each changed property of an operation wrapper to the matching route update.
	 */
	private class OperationWrapperListener implements PropertyChangeListener {

		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			String propertyName = evt.getPropertyName();
			OperationWrapper source = (OperationWrapper)evt.getSource();
			// A replaced pipeline changes both scripted and sibling targets.
			// NewOperationPipelineChange is added last, after the route and node changes.
			if ("pipeline".equals(propertyName)) {
				List<FlowChange> changes = rebuildScriptedLinksFrom(source);
				changes.addAll(rebuildSiblingsFrom(source));
				changes.add(new NewOperationPipelineChange(source));
				fireChange(changes);
			} else if ("successOp".equals(propertyName)) {
				updateSuccessOperation(source);
			} else if ("failureOp".equals(propertyName)) {
				updateFailureOperation(source);
			} else if ("successEmail".equals(propertyName)) {
				updateSuccessMessage(source);
			} else if ("failureEmail".equals(propertyName)) {
				updateFailureMessage(source);
			} else if ("siblings".equals(propertyName)) {
				updateSiblingOperations(source);
			}
		}

		private void updateSiblingOperations(OperationWrapper opWrapper) {
			// Sibling ids that no longer resolve are dropped, so their routes are removed rather
			// than kept.
			List<Operation> siblings = KongaListUtils.filter(IdToObjectUtils.getEntitiesFromIds(
					opWrapper.getSiblingIds(), entityLookup, Operation.class), Predicates.notNull());
			List<FlowChange> changes = rebuildLinksFrom(opWrapper, RouteType.SIBLING, Sets.newHashSet(siblings));
			fireChange(changes);
		}

		/**
		 * A resolvable id sets or replaces the success route; an unresolvable or cleared id
		 * removes it.
		 */
		private void updateSuccessOperation(OperationWrapper opWrapper) {
			Operation nextOp = getSuccessOp(opWrapper);
			if (nextOp != null) {
				setSuccessOperation(opWrapper, nextOp);
			} else {
				removeSuccessOperation(opWrapper);
			}
		}

		private void updateFailureOperation(OperationWrapper opWrapper) {
			Operation nextOp = getFailureOp(opWrapper);
			if (nextOp != null) {
				setFailureOperation(opWrapper, nextOp);
			} else {
				removeFailureOperation(opWrapper);
			}
		}

		private void updateSuccessMessage(OperationWrapper opWrapper) {
			EmailMessage nextEmail = entityLookup.getEntity(
					opWrapper.getSuccessEmailId(), EmailMessage.class);
			if (nextEmail != null) {
				setSuccessEmail(opWrapper, nextEmail);
			} else {
				removeSuccessEmail(opWrapper);
			}
		}

		private void updateFailureMessage(OperationWrapper opWrapper) {
			EmailMessage nextEmail = entityLookup.getEntity(
					opWrapper.getFailureEmailId(), EmailMessage.class);
			if (nextEmail != null) {
				setFailureEmail(opWrapper, nextEmail);
			} else {
				removeFailureEmail(opWrapper);
			}
		}

		/**
		 * The route is updated before the id is written back; if the route already points at
		 * nextOp, setNextOperation returns without an event.
		 */
		private void setSuccessOperation(OperationWrapper op, Operation nextOp) {
			setNextOperation(op, nextOp, RouteType.SUCCESS);
			op.setSuccessOperationId(nextOp.getID());
		}

		private void removeSuccessOperation(OperationWrapper opWrapper) {
			removeNextOperation(opWrapper, RouteType.SUCCESS);
			opWrapper.setSuccessOperationId(null);
		}

		private void setFailureOperation(OperationWrapper op, Operation nextOp) {
			setNextOperation(op, nextOp, RouteType.FAILURE);
			op.setFailureOperationId(nextOp.getID());
		}

		private void removeFailureOperation(OperationWrapper opWrapper) {
			removeNextOperation(opWrapper, RouteType.FAILURE);
			opWrapper.setFailureOperationId(null);
		}

		private void setSuccessEmail(OperationWrapper op, EmailMessage email) {
			addEmailRoute(op, email, RouteType.SUCCESS);
			op.setSuccessEmailId(email.getID());
		}

		private void removeSuccessEmail(OperationWrapper opWrapper) {
			removeEmail(opWrapper, RouteType.SUCCESS);
			opWrapper.setSuccessEmailId(null);
		}

		private void setFailureEmail(OperationWrapper op, EmailMessage email) {
			addEmailRoute(op, email, RouteType.FAILURE);
			op.setFailureEmailId(email.getID());
		}

		private void removeFailureEmail(OperationWrapper opWrapper) {
			removeEmail(opWrapper, RouteType.FAILURE);
			opWrapper.setFailureEmailId(null);
		}
	}

	/**
	 * Adds operations missing from the flow, along with everything they lead to, and records every
	 * insertion in the caller's change list. insert and link call each other recursively. The
	 * recursion ends because insert registers the wrapper in ops before linking: inserting X with
	 * success Y, where Y fails back to X, inserts Y, then finds X already present and only adds
	 * the route.
	 */
	private class OperationInserter {

		private final List<FlowChange> changes;

		public OperationInserter(List<FlowChange> changes) {
			this.changes = changes;
		}

		public OperationWrapper insert(Operation op, OperationWrapper from) {
			assert !ops.containsKey(op);
			OperationWrapper inserted = getWrapperFor(op);
			// The node change comes before its route changes, so listeners see the node before any
			// route that touches it.
			changes.add(new NodeInsertedChange(inserted, from));
			linkScriptedOperations(inserted);
			for (Operation sibling : getSiblingOperations(op, entityLookup)) {
				link(inserted, sibling, RouteType.SIBLING);
			}
			Operation successOp = getSuccessOp(inserted);
			if (successOp != null) {
				link(inserted, successOp, RouteType.SUCCESS);
			}
			Operation failureOp = getFailureOp(inserted);
			if (failureOp != null) {
				link(inserted, failureOp, RouteType.FAILURE);
			}
			EmailMessage successMessage = getSuccessEmail(inserted);
			if (successMessage != null) {
				link(inserted, successMessage, RouteType.SUCCESS);
			}
			EmailMessage failureMessage = getFailureEmail(inserted);
			if (failureMessage != null) {
				link(inserted, failureMessage, RouteType.FAILURE);
			}
			return inserted;
		}

		/**
		 * Uses the pipeline's scripted-operations view, with its own per-target sources, rather
		 * than the scripted-link list used by build.
		 */
		private void linkScriptedOperations(OperationWrapper op) {
			OperationPipeline pipeline = op.getPipeline();
			ScriptedOperations scriptedOps = pipeline.getScriptedOperations(entityLookup);
			for (Operation target : scriptedOps.getOperations()) {
				// Script-source routes are added as outgoing routes of op and reported as changes.
				link(op, target, RouteType.SCRIPTED);
				OperationWrapper targetWrapper = getWrapperFor(target);
				for (PipelineActivity source : scriptedOps.getSources(target)) {
					Route route = Route.fromScriptSource(source, op, targetWrapper);
					op.addOutgoingRoute(route);
					changes.add(new RouteInsertedChange(route));
				}
			}
		}

		private void link(OperationWrapper from, Operation nextOp, RouteType routeType) {
			OperationWrapper opWrapper = ops.get(nextOp);
			if (opWrapper == null) {
				opWrapper = insert(nextOp, from);
			}
			Route route = OperationFlow.this.link(from, opWrapper, routeType);
			changes.add(new RouteInsertedChange(route));
		}

		private void link(OperationWrapper from, EmailMessage message, RouteType routeType) {
			EmailWrapper email = messages.get(message);
			if (email == null) {
				email = insertEmail(from, message, changes);
			}
			Route route = OperationFlow.this.link(from, email, routeType);
			changes.add(new RouteInsertedChange(route));
		}
	}

	/**
	 * Compares the old and new script-source routes by Route equality. Only the difference is
	 * reported, so unchanged routes produce no event.
	 */
	private List<FlowChange> rebuildScriptedLinksFrom(OperationWrapper op) {
		// Remove all script-source routes for this op (they are re-added below
		// should they still be scripted)
		Set<Route> oldRoutes = Sets.newHashSet(op.findAllOutgoingRoutes(RoutePredicates.FROM_SCRIPT_SOURCE));
		for (Route route : oldRoutes) {
			op.removeOutgoingRoute(route);
		}

		// Now rebuild the scripted routes
		List<FlowChange> changes = rebuildLinksFrom(op, RouteType.SCRIPTED,
				op.getPipeline().getScriptedOperations(entityLookup).getOperations());

		Set<Route> newRoutes = Sets.newHashSet();
		// Finally rebuild the routes from the individual script sources
		OperationPipeline pipeline = op.getPipeline();
		List<ScriptedLink> scriptedLinks = pipeline.getScriptedLinks(entityLookup, ScriptedLinkPredicates.OPERATION);
		for (ScriptedLink link : scriptedLinks) {
			Operation target = (Operation)link.getMainObject();
			List<PipelineActivity> sources = pipeline.getActivitiesFor(link.getDependantObject());
			for (PipelineActivity source : sources) {
				Route route = Route.fromScriptSource(source, op, ops.get(target));
				newRoutes.add(route);
				op.addOutgoingRoute(route);
			}
		}
		// Now create the changes for removed script-source routes as well as for inserted ones
		for (Route route : oldRoutes) {
			// Routes whose target was already disposed are skipped, since a NodeRemovedChange
			// covers them.
			if (!newRoutes.contains(route) && ops.containsKey(route.getTo().getActivity())) {
				changes.add(new RouteRemovedChange(route));
			}
		}
		for (Route route : newRoutes) {
			if (!oldRoutes.contains(route)) {
				changes.add(new RouteInsertedChange(route));
			}
		}
		return changes;
	}

	private List<FlowChange> rebuildSiblingsFrom(OperationWrapper op) {
		Set<Operation> siblings = Sets.newHashSet();
		for (OperationId siblingId : op.getSiblingIds()) {
			Operation sibling = entityLookup.getEntity(siblingId, Operation.class);
			if (sibling != null) {
				siblings.add(sibling);
			}
		}
		return rebuildLinksFrom(op, RouteType.SIBLING, siblings);
	}

	/**
	 * Brings the routes of one type into line with the expected targets. For siblings {B, C}
	 * expected to become {C, D}: the route to B is removed, D is linked (inserted if new), and B
	 * gets a NodeRemovedChange if now unreachable, otherwise a RouteRemovedChange.
	 */
	private List<FlowChange> rebuildLinksFrom(OperationWrapper op, RouteType routeType,
			Set<Operation> expectedNextOps) {
		List<FlowChange> changes = Lists.newArrayList();
		List<Route> outgoingRoutes = op.findAllOutgoingRoutes(routeType);
		List<Route> removedRoutes = Lists.newArrayList();
		// This loop checks for removed links of the given routeType
		for (Route route : outgoingRoutes) {
			if (!expectedNextOps.contains(route.getTo().getActivity())) {
				removedRoutes.add(route);
				op.removeOutgoingRoute(route);
			}
		}
		// And this loop checks for inserted links of the given routeType
		for (Operation nextOp : expectedNextOps) {
			OperationWrapper nextWrapper = ops.get(nextOp);
			if (nextWrapper != null) {
				if (op.hasRouteOfTypeTo(nextWrapper, routeType)) {
					continue;
				}
			} else {
				// A new target brings its downstream graph in through the inserter, and those
				// changes go into this list.
				nextWrapper = new OperationInserter(changes).insert(nextOp, op);
			}
			Route route = new Route(op, nextWrapper, routeType);
			op.addOutgoingRoute(route);
			changes.add(new RouteInsertedChange(route));
		}
		// Any removed node that has not been reattached should result in the
		// corresponding wrapper getting disposed (and a NodeRemovedChange being added as a side effect)
		Set<OperationActivityWrapper> unreachableNodes = getUnreachableNodes();
		for (Route removedRoute : removedRoutes) {
			if (!unreachableNodes.contains(removedRoute.getTo())) {
				changes.add(new RouteRemovedChange(removedRoute));
			}
		}
		changes.addAll(removeNodes(unreachableNodes));
		return changes;
	}

	/**
	 * Registered on every pipeline as well as the dispatcher, so every pipelineChanged event
	 * outside a save discards and rebuilds the whole graph.
	 */
	private class OutsideModificationListener extends OperationPipelineAdapter {

		// Set between startSave() and saveComplete() so that pipeline changes
		// made while saving do not trigger a rebuild of the flow.
		private boolean blocked;

		@Override
		public void pipelineChanged(OperationPipelineEvent evt) {
			if (blocked) {
				return;
			}
			rebuild();
		}

		// Rebuilds the entire flow from the start point
		private void rebuild() {
			// Captured before disposal, because disposeOperations also disposes the current start
			// wrapper.
			Operation start = startPoint.getActivity();
			disposeOperations();
			disposeEmails();
			startPoint = getWrapperFor(start);
			build(start, new HashSet<Operation>());
			// Reported as one FlowRebuiltChange rather than one change per node, so listeners must
			// reload the whole graph.
			fireChange(Collections.singletonList(new FlowRebuiltChange()));
		}
	}

	/**
	 * Forwards pipeline events to the external pipeline listeners. For insertions and removals it
	 * forwards first and then refreshes scripted routes; for object and content changes it
	 * refreshes first.
	 */
	private class PipelineEventDispatcher implements OperationPipelineListener {

		@Override
		public void activityInserted(PipelineActivityInsertedEvent evt) {
			for (OperationPipelineListener listener : pipelineListeners) {
				listener.activityInserted(evt);
			}
			updateScriptedLinks(evt.getInsertedActivity());
		}

		@Override
		public void activityRemoved(PipelineActivityRemovedEvent evt) {
			for (OperationPipelineListener listener : pipelineListeners) {
				listener.activityRemoved(evt);
			}
			// The source here is the pipeline itself, so the overload that finds the wrapper by
			// pipeline identity is used.
			updateScriptedLinks(evt.getSource());
		}

		@Override
		public void pipelineChanged(OperationPipelineEvent evt) {
			for (OperationPipelineListener listener : pipelineListeners) {
				listener.pipelineChanged(evt);
			}
		}

		@Override
		public void activityObjectChanged(PipelineActivityEvent evt) {
			updateScriptedLinks(evt.getSource());
			for (OperationPipelineListener listener : pipelineListeners) {
				listener.activityObjectChanged(evt);
			}
		}

		@Override
		public void contentChanged(PipelineActivityEvent evt) {
			updateScriptedLinks(evt.getSource());
			for (OperationPipelineListener listener : pipelineListeners) {
				listener.contentChanged(evt);
			}
		}

		private void updateScriptedLinks(OperationPipeline source) {
			OperationWrapper opWrapper = getOperationFor(source);
			List<FlowChange> changes = rebuildScriptedLinksFrom(opWrapper);
			fireChange(changes);
		}

		/**
		 * Compares by identity, not equals, and returns null when no wrapped operation owns the
		 * pipeline.
		 */
		private OperationWrapper getOperationFor(OperationPipeline source) {
			for (OperationWrapper opWrapper : ops.values()) {
				if (opWrapper.getPipeline() == source) {
					return opWrapper;
				}
			}
			return null;
		}

		private void updateScriptedLinks(PipelineActivity source) {
			// Activities that cannot hold scripted links leave the scripted routes unchanged, so
			// no rebuild is needed.
			if (!source.canHaveScriptedLinks()) {
				return;
			}
			OperationWrapper opWrapper = getWrapperFor(source);
			List<FlowChange> changes = rebuildScriptedLinksFrom(opWrapper);
			fireChange(changes);
		}
	}

	/**
	 * Collects the reachable set once, in the constructor, by following outgoing routes from
	 * startPoint. The result describes the graph only as it was when the Traverser was built.
	 */
	private class Traverser {

		private final Set<OperationActivityWrapper> seen;

		public Traverser() {
			seen = Sets.newHashSet();
			traverse(startPoint);
		}

		public boolean isReachable(OperationActivityWrapper wrapper) {
			return seen.contains(wrapper);
		}

		public Set<OperationActivityWrapper> getUnreachableNodes() {
			// Both wrapper maps minus the seen set, so email wrappers are pruned the same way as
			// operations.
			Set<OperationActivityWrapper> unreachable = new HashSet<>(ops.values());
			unreachable.addAll(messages.values());
			unreachable.removeAll(seen);
			return unreachable;
		}

		/**
		 * Recursive depth-first walk; the seen check ends cycles, and the recursion depth grows
		 * with the longest route path.
		 */
		private void traverse(OperationActivityWrapper wrapper) {
			if (seen.contains(wrapper)) {
				return;
			}
			seen.add(wrapper);
			for (Route route : wrapper.getOutgoingRoutes()) {
				traverse(route.getTo());
			}
		}
	}
}

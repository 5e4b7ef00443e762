/*
 * Connects user input on an operation graph to the Operation data model and to the project, deploy
 * and explorer services passed to the constructor. setGraph must run before most other methods. It
 * stores the graph and creates the input handler, printer and collapse-all action. It then
 * attaches model, expansion and drop listeners, key bindings, node controllers and one
 * auto-completer per operation node. Data edits go to short-lived helper objects built with this
 * controller, while layout edits run through LayoutChange, which snapshots the layout before and
 * after and hands the pair to listeners as an undoable edit.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.undo.UndoableEdit;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.entity.UiCompanion;
import org.alrania.integration.client.ui.entity.factory.UiEntityFactory;
import org.alrania.integration.client.ui.interchange.deploy.DeployFacade;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.EntityContentProvider;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.OperationGraph2D;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.OperationGraphManager;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.UndoRedoMode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.dnd.OperationGraphDropHandler;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.layout.NodeExpansionMemento;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.layout.OperationGraphLayout;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.EmailWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationNodeController;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.PipelineActivityNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.prefs.UndoRedoModePreference;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.undo.NodeExpansionEdit;
import org.alrania.integration.client.ui.operation.runner.OperationRunnerFactory;
import org.alrania.integration.data.entity.EmailMessage;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.Schedule;
import org.alrania.integration.data.entity.operation.OperationType;
import org.alrania.integration.data.entity.operation.SchedulePolicy;
import org.alrania.integration.data.entity.operation.flow.OperationWrapper;
import org.alrania.integration.data.entity.operation.flow.Route;
import org.alrania.integration.data.entity.operation.flow.RouteType;
import org.alrania.integration.data.entity.operation.options.OperationOptions;
import org.alrania.integration.data.entity.operation.pipeline.ActivityConnection;
import org.alrania.integration.data.entity.operation.pipeline.MutablePipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.OperationPipeline;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivity;
import org.alrania.integration.data.entity.operation.pipeline.PipelineActivityType;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.IntegrationProjectLock;
import org.alrania.ui.action.ActionUtils;
import org.alrania.ui.graph.edge.GraphEdge;
import org.alrania.ui.graph.layout.GraphLayoutEdit;
import org.alrania.ui.graph.layout.GraphLayoutMemento;
import org.alrania.ui.graph.model.GraphModelAdapter;
import org.alrania.ui.graph.model.GraphModelEvent;
import org.alrania.ui.graph.model.NodesInsertedEvent;
import org.alrania.ui.graph.model.NodesRemovedEvent;
import org.alrania.ui.graph.node.AbstractGraphNode;
import org.alrania.ui.graph2d.GraphController2D;
import org.alrania.ui.graph2d.layout.GraphLayout2D;
import org.alrania.ui.graph2d.layout.NodeCollapsedEvent;
import org.alrania.ui.graph2d.layout.NodeExpandedEvent;
import org.alrania.ui.graph2d.layout.NodeExpansionListener;
import org.alrania.ui.print.GenericPrinter;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.selection.SelectionFactory;

/**
 * Operation graph controller implementation that integrates user inputs from the
 * graph with internal data handling (such as saving contents to the Operation
 * object model).
 */
public final class DefaultOperationGraphController implements OperationGraphController {

	private final ApplicationWindow appWin;
	/**
	 * Null until setGraph is called; most methods dereference it, so they need setGraph to have
	 * run first.
	 */
	private OperationGraph2D graph;

	private final IntegrationProject project;
	private final ProjectPersistor itemSaver;
	private final DeployFacade deployFacade;
	private final EntityExplorerSupport projectExplorer;
	private final UiEntityFactory entityFactory;

	/**
	 * Created in setGraph before the expansion listener that toggles its enabled state is
	 * registered.
	 */
	private Action collapseAllPipelinesAction;

	/**
	 * Controller for operation nodes contained in the graph.
	 */
	private final OperationNodeController opNodeController;

	/**
	 * Pipeline auto-completer triggers, one per operation node.
	 */
	private final Map<OperationWrapperNode, PipelineAutoCompleterTrigger> autoCompleters;

	/**
	 * Handles user input on the graph.
	 */
	private InputHandler inputHandler;

	/**
	 * Kept for the controller's lifetime, unlike the other setter helpers, which are created per
	 * call, so dispose can release it.
	 */
	private final OperationTypeSetter opTypeSetter;

	/**
	 * Copy-on-write so listeners can be added or removed while an event is being delivered; each
	 * loop walks a snapshot of the list.
	 */
	private final List<OperationGraphControllerListener> controllerListeners;
	/**
	 * Read from the preference once; later preference changes do not affect an existing
	 * controller.
	 */
	private final UndoRedoMode undoRedoMode;

	/**
	 * Built in setGraph; its print action is bound to a key there, so it must exist before
	 * registerKeyBindings runs.
	 */
	private GenericPrinter graphPrinter;

	/**
	 * These actions are supplied from outside through the public setters and stay null until set;
	 * each getter returns whatever was last set.
	 */
	private Action runOperationAction;
	private Action deploySelectedItemsAction;
	private Action setPermissionsAction;
	private Action assignPluginAction;
	private Action testConnectionAction;
	private Action viewDependenciesAction;

	/**
	 * Null until setOperationRunnerFactory is called.
	 */
	private OperationRunnerFactory runnerFactory;

	public DefaultOperationGraphController(ApplicationWindow appWin, IntegrationProject project,
			ProjectPersistor itemSaver, DeployFacade deployFacade, EntityExplorerSupport projectExplorer,
			UiEntityFactory entityFactory) {
		this.appWin = appWin;
		this.project = project;
		this.itemSaver = itemSaver;
		this.deployFacade = deployFacade;
		this.projectExplorer = projectExplorer;
		this.entityFactory = entityFactory;

		// The node controller and type setter receive this controller while its graph is still
		// null.
		this.opNodeController = new OperationNodeControllerImpl(this);
		this.autoCompleters = Maps.newHashMap();
		this.opTypeSetter = new OperationTypeSetter(this);

		this.controllerListeners = new CopyOnWriteArrayList<OperationGraphControllerListener>();
		this.undoRedoMode = UndoRedoModePreference.get();
	}

	@Override
	public Operation getMainOperation() {
		// Before setGraph there is no model, so null is returned instead of dereferencing the
		// graph.
		if (graph == null)
			return null;

		return graph.getModel().getMainOperation();
	}

	/**
	 * Deploys the Operation being edited in this editor.
	 */
	@Override
	public void deployMainOperation() {
		Operation mainOperation = getMainOperation();
		deployFacade.deploy(mainOperation);
	}

	/**
	 * Sets the graph for which this controller is responsible for. Takes care of
	 * extra initialization itself, such as setting up auto-completers.
	 */
	@Override
	public void setGraph(OperationGraph2D graph) {
		this.graph = graph;
		// The action is created first because NodeExpansionListenerImpl, registered below, sets
		// its enabled state on every expansion change.
		this.collapseAllPipelinesAction = new CollapseAllOperationsAction();
		// Creating the input handler also installs the edge context-menu provider and navigation
		// order on the graph; addControllerListener depends on this handler existing.
		this.inputHandler = new InputHandler(graph);

		this.graphPrinter = new GenericPrinter(graph);

		graph.getModel().addModelListener(new ModelListener());
		graph.getLayout().addNodeExpansionListener(new NodeExpansionListenerImpl());

		graph.setDropHandler(new OperationGraphDropHandler(this));

		// When the graph's model is replaced, a new ModelListener is attached to the new model so
		// insertions and removals there keep reaching this controller.
		graph.addPropertyChangeListener("model", new PropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent e) {
				DefaultOperationGraphController.this.graph.getModel().addModelListener(new ModelListener());
			}
		});

		// Order matters here: key bindings use the graphPrinter created above, and node
		// controllers and auto-completers are installed for nodes already present, since
		// ModelListener only sees later insertions.
		setOperationNodeController();
		registerKeyBindings();
		installAutoCompleters();
	}

	@Override
	public void dispose() {
		// Releases the type setter and every auto-completer trigger currently held in the map.
		opTypeSetter.dispose();
		disposeAutoCompleters();
	}

	/**
	 * Returns the application window containing the application.
	 * 
	 * @return application window containing the application
	 */
	@Override
	public ApplicationWindow getWindow() {
		return appWin;
	}

	@Override
	public OperationGraph2D getGraph() {
		return graph;
	}

	@Override
	public OperationGraphManager getGraphManager() {
		// The manager is looked up for this window on each call rather than cached.
		return OperationGraphManager.getManager(getWindow());
	}

	@Override
	public IntegrationProject getProject() {
		return project;
	}

	@Override
	public UiEntityFactory getEntityFactory() {
		return entityFactory;
	}

	@Override
	public EntityExplorerSupport getExplorerSupport() {
		return projectExplorer;
	}

	@Override
	public IntegrationEntityLookup getEntityLookup() {
		return project.getItemLookup();
	}

	@Override
	public Editor openEditor(IntegrationEntity entity) {
		// Opens the entity's page through its UI companion and returns the editor that call
		// yields.
		return UiCompanion.of(entity).openPage();
	}

	@Override
	public OperationRunnerFactory getRunnerFactory() {
		return runnerFactory;
	}

	@Override
	public Action getRunOperationAction() {
		return runOperationAction;
	}

	public void setOperationRunnerFactory(OperationRunnerFactory runnerFactory) {
		this.runnerFactory = runnerFactory;
	}

	/**
	 * Sets the <code>RunOperation</code> action.
	 * 
	 * @param runOperationAction
	 *            the action in question
	 */
	public void setRunOperationAction(Action runOperationAction) {
		this.runOperationAction = runOperationAction;
	}

	@Override
	public Action getDeploySelectedItemsAction() {
		return deploySelectedItemsAction;
	}

	/**
	 * Sets the <code>DeploySelectedItems</code> action.
	 * 
	 * @param deploySelectedItemsAction
	 *            the action in question
	 */
	public void setDeploySelectedItemsAction(Action deploySelectedItemsAction) {
		this.deploySelectedItemsAction = deploySelectedItemsAction;
	}

	@Override
	public Action getSetPermissionsAction() {
		return setPermissionsAction;
	}

	/**
	 * Sets the <code>SetPermissions</code> action.
	 * 
	 * @param setPermissionsAction
	 *            the action in question
	 */
	public void setSetPermissionsAction(Action setPermissionsAction) {
		this.setPermissionsAction = setPermissionsAction;
	}

	@Override
	public Action getAssignPluginAction() {
		return assignPluginAction;
	}

	/**
	 * Sets the <code>AssignPlugin</code> action.
	 * 
	 * @param assignPluginAction
	 *            the action in question
	 */
	public void setAssignPluginAction(Action assignPluginAction) {
		this.assignPluginAction = assignPluginAction;
	}

	@Override
	public Action getTestConnectionAction() {
		return testConnectionAction;
	}

	/**
	 * Sets the <code>TestConnection</code> action.
	 * 
	 * @param testConnectionAction
	 *            the action in question
	 */
	public void setTestConnectionAction(Action testConnectionAction) {
		this.testConnectionAction = testConnectionAction;
	}

	@Override
	public Action getViewDependenciesAction() {
		return viewDependenciesAction;
	}

	/**
	 * Sets the <code>ViewDependencies</code> action.
	 * 
	 * @param viewDependenciesAction
	 *            the action in question
	 */
	public void setViewDependenciesAction(Action viewDependenciesAction) {
		this.viewDependenciesAction = viewDependenciesAction;
	}

	@Override
	public Action getCollapseAllPipelinesAction() {
		return collapseAllPipelinesAction;
	}

	@Override
	public boolean isChangeAllowed(OperationWrapperNode node) {
		// All three overloads reduce to the owning Operation and ask the graph manager whether
		// that operation may be changed within this graph.
		Operation activity = node.getDataObject().getActivity();
		return getGraphManager().isChangeAllowed(activity, graph);
	}

	@Override
	public boolean isChangeAllowed(OperationWrapper wrapper) {
		Operation activity = wrapper.getActivity();
		return getGraphManager().isChangeAllowed(activity, graph);
	}

	@Override
	public boolean isChangeAllowed(PipelineActivityNode node) {
		// An activity node is judged by its parent operation node's operation, not by the activity
		// itself.
		Operation activity = node.getParent().getDataObject().getActivity();
		return getGraphManager().isChangeAllowed(activity, graph);
	}

	@Override
	public void setOperationName(OperationWrapperNode node, String name) {
		// Most data edits create a fresh helper bound to this controller for each call, so no
		// state is carried between calls.
		new OperationNameSetter(this).setName(node, name);
	}

	@Override
	public void setOperationType(OperationWrapperNode node, OperationType type) {
		opTypeSetter.setOperationType(node, type);
	}

	@Override
	public void openOptionsUi(OperationWrapperNode node) {
		new OperationOptionsUiLauncher(getWindow(), this).showOptions(node);
	}

	@Override
	public void setOperationOptions(OperationWrapperNode node, OperationOptions options) {
		new OperationOptionsSetter(this).setOptions(node, options);
	}

	@Override
	public boolean setSchedule(OperationWrapperNode node, Schedule schedule) {
		return new ScheduleSetter(this).setSchedule(node, schedule);
	}

	@Override
	public void setSchedulePolicy(OperationWrapperNode node, SchedulePolicy policy) {
		new SchedulePolicySetter(this).setPolicy(node, policy);
	}

	@Override
	public boolean setNextOperation(OperationWrapperNode node, Operation operation, RouteType type) {
		return new NextOperationSetter(this).setNextOperation(node, operation, type);
	}

	@Override
	public boolean setNextEmail(OperationWrapperNode node, EmailMessage message, RouteType type) {
		return new NextEmailSetter(this).setNextEmail(node, message, type);
	}

	@Override
	public void setSiblings(OperationWrapper wrapper, List<Operation> siblings) {
		new SiblingOperationsSetter(this).setSiblings(wrapper, siblings);
	}

	@Override
	public void deleteRoute(Route route) {
		new RouteDeleter(this).delete(route);
	}

	@Override
	public void renameNode(AbstractGraphNode node) {
		RenameNodeAction action = new RenameNodeAction(this, node);
		// Runs the action only when it reports itself enabled for this node; otherwise the call
		// does nothing.
		if (action.isEnabled())
			ActionUtils.run(action, this, "rename_node");
	}

	@Override
	public boolean isDeletable(AbstractGraphNode node) {
		// Only operation nodes can be refused here; every other node type is reported deletable.
		if (node instanceof OperationWrapperNode) {
			OperationWrapperNode opNode = (OperationWrapperNode) node;
			// The start node must stay in the graph.
			if (opNode == graph.getModel().getStartNode())
				return false;

			// RouteType.SCRIPTED serves as the predicate: one scripted incoming route, among any
			// number of other routes, is enough to block deletion.
			if (Iterables.any(opNode.getDataObject().getIncomingRoutes(), RouteType.SCRIPTED))
				return false;
		}

		return true;
	}

	@Override
	public boolean deleteNode(AbstractGraphNode node) {
		return new NodeDeleter(this).delete(node);
	}

	@Override
	public <E extends IntegrationEntity> boolean setActivityNodeContent(OperationWrapper wrapper,
			MutablePipelineActivity<E> activity, E entity) {
		return new PipelineActivityContentSetter<E>(this).setContent(wrapper, activity, entity);
	}

	@Override
	public void clearNodeContent(PipelineActivityNode node) {
		new PipelineActivityContentClearer(this).clearNodeContent(node);
	}

	@Override
	public void addControllerListener(OperationGraphControllerListener listener) {
		// Registers the listener both for this controller's own events and with the input handler;
		// inputHandler is only created in setGraph, so this must be called after setGraph.
		controllerListeners.add(listener);
		inputHandler.addControllerListener(listener);
	}

	@Override
	public void removeControllerListener(OperationGraphControllerListener listener) {
		controllerListeners.remove(listener);
		inputHandler.removeControllerListener(listener);
	}

	@Override
	public void resetLayout() {
		// Constructing the anonymous LayoutChange performs the change at once: its constructor
		// records the layout, runs doChange, resizes the graph and fires an undoable layout edit.
		new LayoutChange() {
			@Override
			protected void doChange(OperationGraphLayout layout) {
				layout.resetLayout();
				// After the reset the start node is scrolled into view.
				graph.ensureNodeIsVisible(graph.getModel().getStartNode());
			}
		};
	}

	@Override
	public void resetOperationNodeLayout(final OperationWrapperNode opNode) {
		new LayoutChange() {
			@Override
			protected void doChange(OperationGraphLayout layout) {
				layout.resetOperationNodeLayout(opNode);
			}
		};
	}

	@Override
	public boolean insertNewActivity(OperationPipeline pipeline, ActivityConnection connection,
			PipelineActivity activity) {
		return new PipelineActivityInserter(this).insertNewActivity(pipeline, connection, activity);
	}

	@Override
	public void selectActivity(PipelineActivityNode node) {
		PipelineActivityType type = node.getDataObject().getType();
		// The provider comes from the graph config for the activity's type and is given this
		// controller, the parent operation wrapper and the activity.
		EntityContentProvider contentProvider = getGraph().getGraphConfig()
				.getTypeConfig(type).getContentProvider(this, node.getParent().getDataObject(), node.getDataObject());
		// A null provider means this activity type has no selectable content, so nothing happens.
		if (contentProvider == null)
			return;

		// The gate is checked against the parent operation node; when it is closed no selection is
		// started.
		if (!new ContentProviderGate(this, node.getParent()).isOpen())
			return;

		contentProvider.selectExisting();
	}

	@Override
	public GenericPrinter getGraphPrinter() {
		return graphPrinter;
	}

	@Override
	public void moveNodeTo(final Object node, final Point newCoordinates) {
		new LayoutChange() {
			@Override
			protected void doChange(OperationGraphLayout layout) {
				// Moving and scrolling happen inside one LayoutChange, so the move is delivered to
				// listeners as a single undoable layout edit.
				layout.move(node, newCoordinates);
				graph.ensureNodeIsVisible(node);
			}
		};
	}

	@Override
	public void toggleNodeExpansion(OperationWrapperNode node) {
		toggleNodeExpansion(Collections.singletonList(node));
	}

	@Override
	public void toggleNodeExpansion(List<OperationWrapperNode> nodes) {
		// Each node's state is flipped independently, and one edit covers them all. Example: with
		// A expanded and B collapsed, toggling [A, B] collapses A, expands B, and fires a single
		// NodeExpansionEdit holding the mementos from before and after both flips.
		NodeExpansionMemento before = graph.getNodeExpansionMemento();
		for (Object node : nodes) {
			if (graph.getLayout().isExpanded(node))
				graph.getLayout().collapse(node);
			else
				graph.getLayout().expand(node);
		}

		NodeExpansionMemento after = graph.getNodeExpansionMemento();
		// This goes through fireLayoutChanged, which notifies listeners whatever the undo/redo
		// mode is.
		fireLayoutChanged(new NodeExpansionEdit(before, after));
	}

	@Override
	public void fireGraphDataEdit(UndoableEdit edit) {
		// Data edits reach listeners only in UndoRedoMode.ALL; in any other mode they are dropped,
		// while layout edits are still delivered by fireLayoutChanged.
		if (undoRedoMode == UndoRedoMode.ALL)
			for (OperationGraphControllerListener listener : controllerListeners)
				listener.graphDataChanged(edit);
	}

	/**
	 * Gives all existing operation nodes a controller to enable user inputs.
	 */
	private void setOperationNodeController() {
		// Only nodes present now are covered; nodes inserted later get the controller from
		// ModelListener.nodesInserted.
		for (OperationWrapperNode node : graph.getModel().getOperationNodes())
			node.setNodeController(opNodeController);
	}

	/**
	 * Registers key bindings so that user inputs will be handled by this
	 * controller.
	 */
	private void registerKeyBindings() {
		// Each binding name maps to an action; most actions take this controller, while
		// navigation, selection and validation actions take the graph directly.
		graph.addKeyBinding("rename", new RenameNodeAction(this));
		graph.addKeyBinding("delete", new DeleteNodeAction(this));
		graph.addKeyBinding("toggle-expansion", new DefaultSingleNodeAction(this));
		graph.addKeyBinding("view-validation-messages", new ViewValidationMessagesAction(graph));
		graph.addKeyBinding("trigger-context-menu", new TriggerContextMenuAction(this));
		graph.addKeyBinding("print-graph", graphPrinter.getPrintAction());

		graph.addKeyBinding("show-optype-menu", new ShowActivityMenuAction(this));
		graph.addKeyBinding("show-success-menu", new ShowOnSuccessMenuAction(this));
		graph.addKeyBinding("show-failure-menu", new ShowOnFailureMenuAction(this));

		graph.addKeyBinding("jump-into-op", new JumpIntoOperationNodeAction(graph));
		graph.addKeyBinding("jump-outof-op", new JumpOutOfOperationNodeAction(graph));

		graph.addKeyBinding("reset-layout", new ResetLayoutAction(this));

		graph.addKeyBinding("clear-selection", new ClearSelectionAction(graph));
	}

	/**
	 * Installs pipeline auto-completers on existing nodes.
	 */
	private void installAutoCompleters() {
		for (OperationWrapperNode node : graph.getModel().getOperationNodes())
			installAutoCompleter(node);
	}

	/**
	 * Installs a pipeline auto-completer trigger on the given node.
	 */
	private void installAutoCompleter(OperationWrapperNode node) {
		// The trigger works on the node's wrapped operation and the project's entity lookup; it is
		// keyed by node so nodesRemoved can find and dispose it.
		PipelineAutoCompleterTrigger trigger = new PipelineAutoCompleterTrigger(node.getDataObject(),
				getEntityLookup());
		autoCompleters.put(node, trigger);
	}

	/**
	 * Disposes pipeline auto-completers installed in this controller.
	 */
	private void disposeAutoCompleters() {
		for (PipelineAutoCompleterTrigger trigger : autoCompleters.values())
			trigger.dispose();
	}

	private void fireLayoutChanged(UndoableEdit edit) {
		// Delivers the edit to each registered listener's layoutWasChanged; LayoutChange,
		// toggleNodeExpansion and the collapse-all action all report through here.
		for (OperationGraphControllerListener listener : controllerListeners)
			listener.layoutWasChanged(edit);
	}

	/**
	 * Saves the item and the project relations while holding the project lock.
	 */
	@Override
	public void saveProjectItem(IntegrationEntity item) {
		// The lock is acquired outside the try, so the release in finally only runs once acquire
		// has returned.
		IntegrationProjectLock.acquire();
		try {
			// Relations are saved only after the item; if the item save throws, the relation save
			// is skipped.
			itemSaver.save(item);			
			itemSaver.saveProjectRelations();
		} catch (InterchangeSavingException e) {
			// A saving failure is logged for the user and not rethrown, so callers cannot tell
			// from this method whether the save succeeded.
			ErrorLog.attention(getClass(), Strings.get("SaveNewItem.Error"), e);
		} finally {
			// Runs on success, on a logged saving failure and on any other exception, so this
			// method does not leave the lock held.
			IntegrationProjectLock.release();
		}
	}

	/**
	 * Properly configured {@link GraphController2D} implementation used for
	 * operation graph interaction.
	 */
	private class InputHandler extends GraphController2D {
		/**
		 * Serves edge menus, through its installation on the graph in the constructor, and node or
		 * canvas menus, through handlePopupMenuRequest.
		 */
		private final ContextMenuRequestHandler contextMenuHandler;

		public InputHandler(OperationGraph2D graph) {
			super(graph);

			contextMenuHandler = new ContextMenuRequestHandler(DefaultOperationGraphController.this);
			graph.setEdgeContextMenuProvider(contextMenuHandler);
			graph.setNavigationOrder(new GraphNavigationOrder(graph));
		}

		@Override
		protected OperationGraph2D getGraph() {
			// Narrows the type, relying on the constructor having received an OperationGraph2D.
			return (OperationGraph2D) super.getGraph();
		}

		protected SelectionAction createToggleNodeExpansionAction() {
			// Expansion toggling from the base graph controller is routed to an action bound to
			// the outer controller.
			return new ToggleOperationNodeExpansionAction(DefaultOperationGraphController.this);
		}

		protected void handleNodeDoubleClick(Object node) {
			// Double-clicking a node runs the same default action as the toggle-expansion key
			// binding, on a one-node ordered selection.
			DefaultSingleNodeAction action = new DefaultSingleNodeAction(DefaultOperationGraphController.this);
			action.setSelection(SelectionFactory.newOrderedSelection(node));
			ActionUtils.run(action, this, "double-click");
		}

		protected void handleCanvasDoubleClick() {
			List<? extends GraphEdge> edges = graph.getModel().getEdges();
			System.out.println("Edges: " + edges.size());
			for (GraphEdge edge : edges)
				System.out.println(edge + "  " + graph.getEdgeUi(edge));
			System.out.println();
		}

		protected void handlePopupMenuRequest(Object node, Point point) {
			// Dispatches by node type; any other object, including null for a click on empty
			// canvas, opens the canvas menu.
			if (node instanceof OperationWrapperNode)
				contextMenuHandler.handle((OperationWrapperNode) node, point);
			else if (node instanceof EmailWrapperNode)
				contextMenuHandler.handle((EmailWrapperNode) node, point);
			else if (node instanceof PipelineActivityNode)
				contextMenuHandler.handle((PipelineActivityNode) node, point);
			else
				contextMenuHandler.handleCanvas(point);
		}

		protected Collection<?> getNodesInRange(Object from, Object to) {
			// A range is only defined between two activity nodes; null is returned for any other
			// pair.
			if (!(from instanceof PipelineActivityNode) || !(to instanceof PipelineActivityNode))
				return null;

			PipelineActivityNode fromNode = (PipelineActivityNode) from;
			PipelineActivityNode toNode = (PipelineActivityNode) to;
			// Activities under different operation nodes belong to different pipelines, so no
			// range spans them; the parents are compared by identity.
			if (fromNode.getParent() != toNode.getParent())
				return null;

			// The pipeline decides which activities lie between the two endpoints; each is then
			// mapped back to its child node in the same parent, keeping the pipeline's order.
			Collection<PipelineActivity> activityRange = fromNode.getParent().getPipeline()
					.getActivityRange(fromNode.getDataObject(), toNode.getDataObject());

			ArrayList<Object> nodes = Lists.newArrayList();
			for (PipelineActivity activity : activityRange)
				nodes.add(fromNode.getParent().getChildFor(activity));

			return nodes;
		}
	}

	/**
	 * Action that collapses all operation nodes in the graph.
	 * 
	 */
	private class CollapseAllOperationsAction extends AbstractAction {
		public CollapseAllOperationsAction() {
			super(Strings.get("CollapseAll.Name"));

			putValue(SHORT_DESCRIPTION, Strings.get("CollapseAll.ToolTip"));

			// The initial enabled state reflects the layout at creation; NodeExpansionListenerImpl
			// keeps it current afterwards.
			setEnabled(isAtLeastOneNodeExpanded());
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			// Rechecked here so that invoking the action when nothing is expanded fires no edit.
			if (isAtLeastOneNodeExpanded()) {
				// Mementos taken around collapseAll let listeners undo the whole collapse as one
				// NodeExpansionEdit.
				NodeExpansionMemento before = graph.getNodeExpansionMemento();

				graph.getLayout().collapseAll();

				NodeExpansionMemento after = graph.getNodeExpansionMemento();
				fireLayoutChanged(new NodeExpansionEdit(before, after));
			}
		}

		private boolean isAtLeastOneNodeExpanded() {
			// Returns at the first expanded operation node, so a graph with no operation nodes
			// yields false.
			for (OperationWrapperNode node : graph.getModel().getOperationNodes())
				if (graph.getLayout().isExpanded(node))
					return true;
			return false;
		}
	}

	/**
	 * Manages installing and removing node controllers and pipeline
	 * auto-completers upon node insertion and removal in/from the graph.
	 */
	private class ModelListener extends GraphModelAdapter {
		public void nodesInserted(NodesInsertedEvent event) {
			// Newly inserted operation nodes get the shared node controller and their own
			// auto-completer; other node types are ignored.
			for (Object item : event.getInserted())
				if (item instanceof OperationWrapperNode) {
					OperationWrapperNode node = (OperationWrapperNode) item;
					node.setNodeController(opNodeController);
					installAutoCompleter(node);
				}
		}

		public void nodesRemoved(NodesRemovedEvent event) {
			for (Object item : event.getRemoved())
				if (item instanceof OperationWrapperNode) {
					((OperationWrapperNode) item).setNodeController(null);

					// remove returns null for a node that has no trigger in the map, hence the
					// check before disposing.
					PipelineAutoCompleterTrigger trigger = autoCompleters.remove(item);
					if (trigger != null)
						trigger.dispose();
				}
		}

		public void modelChanged(GraphModelEvent event) {
			// A general model change reassigns the shared controller to every current operation
			// node.
			for (OperationWrapperNode node : graph.getModel().getOperationNodes())
				node.setNodeController(opNodeController);
		}
	}

	/**
	 * Listener attached to the layout that keeps the enabled state of the
	 * collapse-all action up to date.
	 * 
	 */
	private class NodeExpansionListenerImpl implements NodeExpansionListener {
		public void nodeCollapsed(NodeCollapsedEvent event) {
			checkCollapseAllOperationsActionState(event.getSource());
		}

		public void nodeExpanded(NodeExpandedEvent event) {
			checkCollapseAllOperationsActionState(event.getSource());
		}

		/**
		 * Uses the layout that fired the event. The action is enabled as soon as one operation
		 * node is expanded and disabled when none is; for example, collapsing the last expanded
		 * node disables it.
		 */
		private void checkCollapseAllOperationsActionState(GraphLayout2D layout) {
			for (OperationWrapperNode node : graph.getModel().getOperationNodes()) {
				if (layout.isExpanded(node)) {
					collapseAllPipelinesAction.setEnabled(true);
					return;
				}
			}

			collapseAllPipelinesAction.setEnabled(false);
		}
	}

	/**
	 * Captures a change in the layout, notifying clients associated with the
	 * graph.
	 * 
	 */
	private abstract class LayoutChange {
		public LayoutChange() {
			// The memento is taken before doChange so the edit can restore the earlier layout on
			// undo.
			GraphLayoutMemento memento = graph.getLayout().getMemento();

			doChange(graph.getLayout());
			// The graph size is recalculated after every change, before the edit is sent.
			graph.recalculateSize();

			sendEdit(memento);
		}

		private void sendEdit(GraphLayoutMemento memento) {
			// Pairs the before-memento with the layout as it is now.
			GraphLayoutEdit edit = new GraphLayoutEdit(memento, graph.getLayout().getMemento());
			fireLayoutChanged(edit);
		}

		/**
		 * Called from the constructor, so implementations run while the LayoutChange is still
		 * being constructed.
		 */
		protected abstract void doChange(OperationGraphLayout layout);
	}
}

/*
 * Contract for the controller behind an operation graph editor. It exposes the graph, project and
 * entity-lookup services, and the edit calls (naming, typing, routing, scheduling, deletion,
 * layout, expansion) that node menus and helpers use instead of changing data directly. The shown
 * helpers ask isChangeAllowed before they mutate anything. They report each data change as an
 * UndoableEdit through fireGraphDataEdit. Listeners registered through
 * add/removeControllerListener carry a graphDataChanged(UndoableEdit) callback. Shared Swing
 * actions are handed out so menus can add them unchanged.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller;

import java.awt.Point;
import java.util.List;

import javax.swing.Action;
import javax.swing.undo.UndoableEdit;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.entity.factory.UiEntityFactory;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.OperationGraph2D;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.OperationGraphManager;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.PipelineActivityNode;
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
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.system.Disposable;
import org.alrania.ui.graph.node.AbstractGraphNode;
import org.alrania.ui.print.GenericPrinter;

public interface OperationGraphController extends Disposable {

    /**
     * Null-object controller: every method does nothing, each getter returns null, and each
     * boolean query or edit returns false, so nothing can be changed through it. Code handed this
     * instance gets null from getGraph, getProject and every action getter, so it must not
     * dereference them.
     */
    OperationGraphController READ_ONLY = new OperationGraphController() {
        @Override
        public void setGraph(OperationGraph2D graph) {}

        @Override
        public Operation getMainOperation() {
            return null;
        }

        @Override
        public ApplicationWindow getWindow() {
            return null;
        }

        @Override
        public OperationGraph2D getGraph() {
            return null;
        }

        @Override
        public OperationGraphManager getGraphManager() {
            return null;
        }

        @Override
        public IntegrationProject getProject() {
            return null;
        }

        @Override
        public UiEntityFactory getEntityFactory() {
            return null;
        }

        @Override
        public EntityExplorerSupport getExplorerSupport() {
            return null;
        }

        @Override
        public IntegrationEntityLookup getEntityLookup() {
            return null;
        }

        @Override
        public Editor openEditor(IntegrationEntity item) {
            return null;
        }

        @Override
        public void deployMainOperation() {}

        @Override
        public Action getCollapseAllPipelinesAction() {
            return null;
        }

        // Refusing every change is what makes this instance read-only. OperationNodeDeleter checks
        // isChangeAllowed before deleting, and OperationNameSetter checks it before renaming, so
        // with this controller neither ever touches the data.
        @Override
        public boolean isChangeAllowed(OperationWrapperNode activityNode) {
            return false;
        }

        @Override
        public boolean isChangeAllowed(OperationWrapper opWrapper) {
            return false;
        }

        @Override
        public boolean isChangeAllowed(PipelineActivityNode activityNode) {
            return false;
        }

        @Override
        public void setOperationName(OperationWrapperNode n, String name) {}

        @Override
        public void setOperationType(OperationWrapperNode n, OperationType type) {}

        @Override
        public void openOptionsUi(OperationWrapperNode n) {}

        @Override
        public void setOperationOptions(OperationWrapperNode n, OperationOptions options) {}

        @Override
        public boolean setSchedule(OperationWrapperNode n, Schedule schedule) {
            return false;
        }

        @Override
        public void setSchedulePolicy(OperationWrapperNode n, SchedulePolicy schedulePolicy) {}

        @Override
        public boolean setNextOperation(OperationWrapperNode n, Operation operation, RouteType type) {
            return false;
        }

        @Override
        public void saveProjectItem(IntegrationEntity entity) {}

        @Override
        public boolean setNextEmail(
            OperationWrapperNode n, EmailMessage emailMessage, RouteType type) {

            return false;
        }

        @Override
        public void setSiblings(OperationWrapper wrapper, List<Operation> siblings) {}

        @Override
        public void deleteRoute(Route route) {}

        @Override
        public void renameNode(AbstractGraphNode n) {}

        @Override
        public boolean isDeletable(AbstractGraphNode n) {
            return false;
        }

        @Override
        public boolean deleteNode(AbstractGraphNode n) {
            return false;
        }

        @Override
        public <E extends IntegrationEntity>
        boolean setActivityNodeContent(
            OperationWrapper wrapper, MutablePipelineActivity<E> mpa, E activity) {

            return false;
        }

        @Override
        public void clearNodeContent(PipelineActivityNode n) {}

        @Override
        public void addControllerListener(OperationGraphControllerListener listener) {}

        @Override
        public void removeControllerListener(OperationGraphControllerListener listener) {}

        @Override
        public void resetLayout() {}

        @Override
        public void resetOperationNodeLayout(OperationWrapperNode n) {}

        @Override
        public boolean insertNewActivity(
            OperationPipeline pipeline, ActivityConnection conn, PipelineActivity activity) {

            return false;
        }

        @Override
        public void selectActivity(PipelineActivityNode activityNode) {}

        @Override
        public GenericPrinter getGraphPrinter() {
            return null;
        }

        @Override
        public void moveNodeTo(Object node, Point position) {}

        @Override
        public void fireGraphDataEdit(UndoableEdit edit) {}

        @Override
        public void toggleNodeExpansion(OperationWrapperNode n) {}

        @Override
        public void toggleNodeExpansion(List<OperationWrapperNode> nodes) {}

        @Override
        public Action getRunOperationAction() {
            return null;
        }

        @Override
        public Action getDeploySelectedItemsAction() {
            return null;
        }

        @Override
        public Action getSetPermissionsAction() {
            return null;
        }

        @Override
        public Action getAssignPluginAction() {
            return null;
        }

        @Override
        public Action getTestConnectionAction() {
            return null;
        }

        @Override
        public Action getViewDependenciesAction() {
            return null;
        }

        @Override
        public OperationRunnerFactory getRunnerFactory() {
            return null;
        }

        @Override
        public void dispose() {}
    };

    /**
     * Supplies the graph this controller works on; READ_ONLY ignores it.
     */
    void setGraph(OperationGraph2D graph2d);

    Operation getMainOperation();

    ApplicationWindow getWindow();

    /**
     * The shown helpers reach everything graph-related through this: the model's start node and
     * modeled flow, and the layout's expanded or collapsed state.
     */
    OperationGraph2D getGraph();

    OperationGraphManager getGraphManager();

    IntegrationProject getProject();

    UiEntityFactory getEntityFactory();

    EntityExplorerSupport getExplorerSupport();

    /**
     * Resolves entity ids to entities. The node menu uses it to turn the wizard GUID stored on an
     * operation's activity into an openable entity.
     */
    IntegrationEntityLookup getEntityLookup();

    /**
     * Menu actions call this to open an operation's activity in its own editor, or to open any
     * related entity such as an HTTP endpoint.
     */
    Editor openEditor(IntegrationEntity entity);

    void deployMainOperation();

    Action getCollapseAllPipelinesAction();

    /**
     * Three overloads guard edits at different levels: an operation node, a bare operation
     * wrapper, and a pipeline activity node. The deleter checks the node first, then the wrappers
     * on the far end of its SUCCESS and FAILURE routes.
     */
    boolean isChangeAllowed(OperationWrapperNode n);

    boolean isChangeAllowed(OperationWrapper opWrapper);

    boolean isChangeAllowed(PipelineActivityNode n);

    /**
     * OperationNodeRenamer calls this with the committed in-place editor value as the new name.
     */
    void setOperationName(OperationWrapperNode n, String newName);

    void setOperationType(OperationWrapperNode n, OperationType newType);

    void openOptionsUi(OperationWrapperNode n);

    void setOperationOptions(OperationWrapperNode n, OperationOptions newOpts);

    boolean setSchedule(OperationWrapperNode n, Schedule schedule);

    void setSchedulePolicy(OperationWrapperNode n, SchedulePolicy schedulePolicy);

    /**
     * Route-creating edits take a RouteType that selects which kind of route to add from the node.
     * READ_ONLY answers false to each.
     */
    boolean setNextOperation(OperationWrapperNode from, Operation to, RouteType type);

    void saveProjectItem(IntegrationEntity entity);

    boolean setNextEmail(OperationWrapperNode from, EmailMessage to, RouteType on);

    void setSiblings(OperationWrapper wrapper, List<Operation> newSiblings);

    void deleteRoute(Route r);

    void renameNode(AbstractGraphNode n);

    /**
     * Generic-node counterparts of the operation-specific deletion logic; for operation nodes,
     * OperationNodeDeleter holds the start-point, scripted-route and permission checks.
     */
    boolean isDeletable(AbstractGraphNode n);

    boolean deleteNode(AbstractGraphNode n);

    <E extends IntegrationEntity>
    boolean setActivityNodeContent(
        OperationWrapper wrapper, MutablePipelineActivity<E> mpa, E activity);

    void clearNodeContent(PipelineActivityNode n);

    /**
     * Registered listeners extend OperationGraphControllerListener, so each one also has
     * graphDataChanged(UndoableEdit).
     */
    void addControllerListener(OperationGraphControllerListener listener);

    void removeControllerListener(OperationGraphControllerListener listener);

    void resetLayout();

    void resetOperationNodeLayout(OperationWrapperNode n);

    boolean insertNewActivity(OperationPipeline pipeline, ActivityConnection conn, PipelineActivity activity);

    void selectActivity(PipelineActivityNode activityNode);

    GenericPrinter getGraphPrinter();

    /**
     * The node is typed as Object, so any graph element may be passed; READ_ONLY ignores the call.
     */
    void moveNodeTo(Object node, Point position);

    /**
     * Shown callers construct the edit while the data is still unchanged, apply the mutation, and
     * only then call this. New callers should keep that create, mutate, fire order.
     */
    void fireGraphDataEdit(UndoableEdit edit);

    /**
     * Flips a node between expanded and collapsed. It takes no direction, so
     * OperationNodeControllerImpl reads the layout state first and calls it only when a flip is
     * wanted.
     */
    void toggleNodeExpansion(OperationWrapperNode n);

    void toggleNodeExpansion(List<OperationWrapperNode> nodes);

    /**
     * None of these action getters takes a node; OperationNodeMenuProviderImpl adds the returned
     * actions unchanged to every node menu it builds.
     */
    Action getRunOperationAction();

    Action getDeploySelectedItemsAction();

    Action getSetPermissionsAction();

    Action getAssignPluginAction();

    Action getTestConnectionAction();

    Action getViewDependenciesAction();

    /**
     * Handed to RunOperationWithSourceDataAction, which receives it together with the node.
     */
    OperationRunnerFactory getRunnerFactory();
}

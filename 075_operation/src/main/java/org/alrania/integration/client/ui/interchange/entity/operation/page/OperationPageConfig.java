/*
 * Builds the per-page setup for Operation pages, adding operation-specific toolbar buttons,
 * commands and resources to what DefaultPageConfig provides. The entity factory comes through the
 * constructor, and the other collaborators are injected through setters and may stay null; each
 * feature that depends on a missing collaborator is skipped. preConfiguration runs before the page
 * is built and adds the run and activity toolbar buttons and the page commands. postConfiguration
 * runs on the finished OperationPage and installs monitoring, the graph controller, the graph
 * saver and layout store. It also registers resources whose create and dispose hooks keep HTTP
 * endpoint triggers current and register the page with the window's OperationGraphManager.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.page;

import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.google.common.eventbus.Subscribe;

import java.util.List;

import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.application.ui.window.AbstractWindowElementResource;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.DisposableWindowElementResource;
import org.alrania.application.ui.window.WindowElement;
import org.alrania.application.ui.window.editor.EditorDisplayer;
import org.alrania.cli.Command;
import org.alrania.integration.activity.serverapi.history.OperationHistoryProvider;
import org.alrania.integration.activity.serverapi.history.SourceHistoryProvider;
import org.alrania.integration.activity.serverapi.log.OperationLogProvider;
import org.alrania.integration.activity.serverapi.queue.OperationQueueProvider;
import org.alrania.integration.activity.ui.core.action.ShowHistoryAction;
import org.alrania.integration.activity.ui.core.action.ShowLogAction;
import org.alrania.integration.activity.ui.core.action.ShowQueueAction;
import org.alrania.integration.activity.ui.monitor.OperationMonitor;
import org.alrania.integration.activity.ui.monitor.OperationMonitorApis;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.ProjectUtils;
import org.alrania.integration.client.project.event.UpdatedDependenciesEvent;
import org.alrania.integration.client.ui.entity.factory.UiEntityFactory;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.interchange.component.page.entity.SaveConsequenceFactory;
import org.alrania.integration.client.ui.interchange.entity.DefaultPageConfig;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.GraphLayoutFileStore;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.OperationGraphManager;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.DefaultOperationGraphController;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.OperationGraphController;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.OperationWrapperNode;
import org.alrania.integration.client.ui.operation.runner.OperationRunnerFactory;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.HttpEndpoint;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.operation.flow.OperationWrapper;
import org.alrania.integration.data.functors.EntityFilters;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.data.project.ProjectDependencies;

/**
 * Components needed and actions to take when configuring a page for an {@link Operation}.
 */
public final class OperationPageConfig extends DefaultPageConfig {

  /**
   * Required at construction and shared by the page commands and every graph controller this
   * config creates.
   */
  private final UiEntityFactory entityFactory;
  /**
   * Handed to each activity action created for a page; it stays null until its setter is called.
   */
  private EditorDisplayer activityPageDisplayer;
  private OperationLogProvider logApi;
  private OperationQueueProvider queueApi;
  private OperationHistoryProvider opHistoryApi;
  private SourceHistoryProvider sourceHistoryApi;
  /**
   * When null, no run button is added and the graph controller receives none of its actions and no
   * runner factory.
   */
  private OperationGraphActions graphActions;
  /**
   * Passed to the page commands on every page, but passed to the graph controller only when
   * graphActions is set.
   */
  private OperationRunnerFactory opRunnerFactory;

  public OperationPageConfig(
      ApplicationWindow window,
      ProjectPersistor persistor,
      UiEntityFactory entityFactory) {
    super(window, persistor);
    this.entityFactory = entityFactory;
  }

  /**
   * Adds the factories in list order, so an empty list adds nothing.
   */
  public void setSaveConsequenceFactories(List<? extends SaveConsequenceFactory> factories) {
    for (SaveConsequenceFactory f: factories) {
      addSaveConsequenceFactory(f);
    }
  }

  public void setActivityPageDisplayer(EditorDisplayer displayer) {
    this.activityPageDisplayer = displayer;
  }

  public void setLogApi(OperationLogProvider logApi) {
    this.logApi = logApi;
  }

  public void setQueueApi(OperationQueueProvider queueApi) {
    this.queueApi = queueApi;
  }

  public void setOperationHistoryApi(OperationHistoryProvider apiHistoryApi) {
    this.opHistoryApi = apiHistoryApi;
  }

  public void setSourceHistoryApi(SourceHistoryProvider sourceHistoryApi) {
    this.sourceHistoryApi = sourceHistoryApi;
  }

  public void setGraphActions(OperationGraphActions graphActions) {
    this.graphActions = graphActions;
  }

  public void setOpRunnerFactory(OperationRunnerFactory opRunnerFactory) {
    this.opRunnerFactory = opRunnerFactory;
  }

  /**
   * Before page creation:
   * <ul>
   * <li>Add toolbar buttons for the run action and the activity actions (log, queue, history)</li>
   * <li>Install the page commands</li>
   * </ul>
   */
  @Override
  protected void preConfiguration(IntegrationEntityPage page) {
    addAdditionalToolbarButtons(page);
    // The cast requires the page to be an OperationPage; any other page type throws
    // ClassCastException here.
    installCommands((OperationPage) page);
  }

  private void addAdditionalToolbarButtons(IntegrationEntityPage page) {
    ApplicationAction runAction = getRunAction();
    // The run button is added only when graphActions is set and returns an action for the run key,
    // and it comes before the activity buttons.
    if (runAction != null) {
      addToolbarButton(createToolbarButton(createActiveObjectAction(page, runAction)));
    }
    // Each activity action is wrapped the same way as the run action, so all of them act on the
    // page's active object.
    for (ApplicationAction action: createActivityActions(page)) {
      addToolbarButton(createToolbarButton(createActiveObjectAction(page, action)));
    }
  }

  private ApplicationAction getRunAction() {
    return graphActions == null ? null : graphActions.getAction("action.ic.RunOperation");
  }

  /**
   * Builds at most three actions: log if the log provider is set, queue if the queue provider is
   * set, and history only if both history providers are set. With none of them set, the list is
   * empty.
   */
  private List<? extends ApplicationAction> createActivityActions(IntegrationEntityPage page) {
    List<ApplicationAction> actions = Lists.newArrayList();
    ApplicationWindow window = getWindow();
    if (logApi != null) {
      ShowLogAction action = new ShowLogAction(window, logApi);
      action.setPageDisplayer(activityPageDisplayer);
      actions.add(action);
    }
    if (queueApi != null) {
      ShowQueueAction action = new ShowQueueAction(window, queueApi);
      action.setPageDisplayer(activityPageDisplayer);
      actions.add(action);
    }
    if (opHistoryApi != null && sourceHistoryApi != null) {
      ShowHistoryAction action = new ShowHistoryAction(window, opHistoryApi, sourceHistoryApi);
      action.setPageDisplayer(activityPageDisplayer);
      actions.add(action);
    }
    // Registers the actions as a disposable page resource so they are disposed with the page; this
    // happens even when the list is empty.
    page.addResource(new DisposableWindowElementResource(actions));
    return actions;
  }

  private void installCommands(OperationPage page) {
    // The commands are built for this specific page and added in the order the builder returns
    // them.
    Command[] commands = new OperationPageCommands(opRunnerFactory, entityFactory, page).build();
    for (Command c : commands) {
      addCommand(c);
    }
  }

  /**
   * After page creation:
   * <ul>
   * <li>Sets up activity monitoring for the page</li>
   * <li>Sets up the {@link OperationGraphController} for the page</li>
   * <li>Sets up a {@link OperationGraphSaver} for the page</li>
   * <li>Sets up the dependencies updater for the page</li>
   * <li>Registers the page with the {@link OperationGraphManager}</li>
   * </ul>
   */
  @Override
  protected void postConfiguration(IntegrationEntityPage page) {
    OperationPage opPage = (OperationPage) page;
    Operation operation = opPage.getObject();

    // The first three steps act on the page directly, and the last two only add resources whose
    // create hooks do the work later.
    installOperationMonitoring(opPage);
    installGraphController(opPage, operation);
    installGraphSaver(opPage, operation);
    installDependenciesUpdater(opPage, operation);
    registerWithGraphManager(page);
  }

  private void installOperationMonitoring(OperationPage page) {
    // Monitoring needs both the log and queue providers, so if either is missing the page gets no
    // monitor.
    if (logApi != null && queueApi != null) {
      OperationMonitorApis apis = new OperationMonitorApis(logApi, queueApi);
      page.installMonitoring(new OperationMonitor(apis));
    }
  }

  private void installGraphController(OperationPage page, Operation operation) {
    page.setGraphController(createGraphController(operation));
  }

  private OperationGraphController createGraphController(Operation operation) {
      // The controller is built fresh for each page from the base class's window, project,
      // persistor, deploy facade and project explorer.
      DefaultOperationGraphController gc = new DefaultOperationGraphController(
          getWindow(),
          getProject(),
          getPersistor(),
          getDeployFacade(),
          getProjectExplorer(),
          entityFactory);
      // Every action is looked up by key on the same graphActions instance, and the runner factory
      // is set in the same block. Without graphActions the controller has no runner factory even
      // if one was injected.
      if (graphActions != null) {
        gc.setOperationRunnerFactory(opRunnerFactory);
        gc.setRunOperationAction(graphActions.getAction("action.ic.RunOperation"));
        gc.setDeploySelectedItemsAction(graphActions.getAction("action.ic.DeploySelectedObjects"));
        gc.setSetPermissionsAction(graphActions.getAction("action.ic.Permissions"));
        gc.setAssignPluginAction(graphActions.getAction("action.ic.AssignPlugin"));
        gc.setTestConnectionAction(graphActions.getAction("action.ic.TestConnection"));
        gc.setViewDependenciesAction(graphActions.getAction("action.ic.ViewDependencies"));
      }
      return gc;
  }

  private void installGraphSaver(OperationPage page, Operation operation) {
    // The same layout store instance goes to both the saver and the page, so layout saved through
    // either one ends up in the same store.
    GraphLayoutFileStore layoutStore = new GraphLayoutFileStore(operation);
    EdiPluginSaver elementSaver = createEdiPluginSaver(operation);
    OperationGraphSaverImpl graphSaver = new OperationGraphSaverImpl(operation, layoutStore, elementSaver);
    page.setGraphLayoutStore(layoutStore);
    page.setGraphSaver(graphSaver);
  }

  private EdiPluginSaver createEdiPluginSaver(Operation operation) {
    // The plugin saver is bound to the managed project that owns this operation.
    ManagedProject mproject = ProjectUtils.getManagedProject(operation);
    return new EdiPluginSaver(mproject);
  }

  /**
   * Installs a resource which makes sure the dependencies are recalculated when necessary.
   */
  private void installDependenciesUpdater(OperationPage page, Operation operation) {
    ManagedProject project = ProjectUtils.getManagedProject(operation);
    DependenciesUpdater updater = new DependenciesUpdater(project, page);
    page.addResource(new DependenciesUpdaterResource(updater));
  }

  private void registerWithGraphManager(IntegrationEntityPage page) {
    page.addResource(new GraphManagerResource());
  }

  /**
   * Keeps each operation node's HTTP endpoint triggers in step with the project's dependency
   * store. activate registers it on the project event bus and refreshes the triggers at once, so
   * they are current without waiting for an event, and dispose unregisters it.
   */
  private static class DependenciesUpdater {

    private final OperationPage page;
    private final ManagedProject project;

    public DependenciesUpdater(ManagedProject project, OperationPage page) {
      this.project = project;
      this.page = page;
    }

    public void activate() {
      // Registration happens before the first update, so an UpdatedDependenciesEvent posted after
      // this point is still handled.
      project.getEventBus().register(this);
      update();
    }

    public void dispose() {
      project.getEventBus().unregister(this);
    }

    /**
     * Guava's EventBus calls this for each UpdatedDependenciesEvent posted while the updater is
     * registered, and each call recomputes every node.
     */
    @Subscribe public void handle(UpdatedDependenciesEvent event)  {
      update();
    }

    private void update() {
      ProjectDependencies dependencies = project.getDependencyStore();
      // For each operation node, the wrapper's triggers are replaced with the objects that depend
      // on its activity, keeping only HttpEndpoint entities. For example, an activity with two
      // depending endpoints and one depending schedule ends up with those two endpoints as
      // triggers. The page graph must already exist when activate runs.
      for (OperationWrapperNode node: page.getGraph().getModel().getOperationNodes()) {
        OperationWrapper wrapper = node.getDataObject();
        wrapper.setHttpEndpointTriggers(dependencies.
            getDependingObjects(wrapper.getActivity()).filter((Predicate) EntityFilters.allOfType(EntityType.HttpEndpoint)).
            filter(HttpEndpoint.class));
      }
    }
  }

  /**
   * Ties the updater to the page lifecycle: the resource's create activates it and its dispose
   * unregisters it.
   */
  private static class DependenciesUpdaterResource extends AbstractWindowElementResource {

    private final DependenciesUpdater updater;

    public DependenciesUpdaterResource(DependenciesUpdater updater) {
      this.updater = updater;
    }

    @Override
    public void create(WindowElement instance) {
      updater.activate();
    }

    @Override
    public void dispose(WindowElement instance) {
      updater.dispose();
    }
  }

  /**
   * A resource used to register the page with the {@link OperationGraphManager}
   */
  private class GraphManagerResource extends AbstractWindowElementResource {

    // We have to remember the window because by disposal time, the page may have
    // lost track of its parent already
    private ApplicationWindow window;

    @Override
    public void create(WindowElement page) {
      // The window is captured at create time so that dispose can find the same manager later.
      window = page.getWindow();
      OperationGraphManager.getManager(window).registerGraph((OperationPage) page);
    }

    @Override
    public void dispose(WindowElement page) {
      // Relies on the window stored by create, so create must run before dispose or the window is
      // still null here.
      OperationGraphManager.getManager(window).removeGraph((OperationPage) page);
    }
  }

}

/*
 * Wires a project console view to its actions, to the server connection and to the project
 * information cache. The constructor gives each action the selection source and either the view or
 * the model. setCache passes the cache to the download action and to the model actions. activate
 * installs the download action, the filtered action list and a context menu, starts listening for
 * connection changes and may load projects right away. Loads go through GetProjectListWorkflow,
 * which reads the cache or falls back to DownloadProjectListAction, and dispose removes the
 * listener that activate added.
 */
package org.alrania.integration.client.ui.admin.component.project;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.Action;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.collections.KongaListUtils;
import org.alrania.integration.client.project.info.ProjectInfoCache;
import org.alrania.integration.client.project.info.ProjectInfoProvider;
import org.alrania.integration.client.server.ServerConnectionEvent;
import org.alrania.integration.client.server.ServerConnectionListener;
import org.alrania.integration.client.server.ServerConnectionService;
import org.alrania.integration.client.ui.admin.prefs.DownloadProjectInfoAutomaticallyPreference;
import org.alrania.integration.client.ui.project.info.ProjectConsoleAction;
import org.alrania.integration.client.ui.project.info.ProjectConsoleModel;
import org.alrania.integration.client.ui.project.info.ProjectConsoleModelAction;
import org.alrania.integration.client.ui.project.info.ProjectConsoleView;
import org.alrania.integration.client.ui.project.info.ProjectConsoleViewAction;
import org.alrania.system.Disposable;
import org.alrania.ui.selection.SelectionAction;
import org.alrania.ui.util.PopupMenuRequestHandler;
import org.alrania.ui.widget.popup.KongaPopupMenu;

public final class ProjectConsoleController implements Disposable {

  private final ProjectConsoleModel model;
  private final ProjectConsoleView console;
  private final ServerConnectionListener connectionListener;
  private final ServerConnectionService connectionService;
  private final DownloadProjectListAction downloadProjectListAction;
  private final Iterable<ProjectConsoleAction> consoleActions;
  private Predicate<ProjectConsoleAction> consoleActionFilter;
  /**
   * Default until setCache is called. downloadProjectInfo reads this field at call time, so each
   * new workflow uses the latest cache.
   */
  private ProjectInfoCache cache = ProjectInfoCache.EMPTY;

  public ProjectConsoleController(
      ProjectConsoleView console,
      ProjectConsoleActions actions,
      ServerConnectionService connectionService,
      ProjectInfoProvider infoProvider) {
    this.console = console;
    this.model = console.getModel();
    this.connectionService = connectionService;
    this.connectionListener = new ConnectionListener();
    this.consoleActions = actions.getActions();
    this.consoleActionFilter = Predicates.alwaysTrue();
    this.downloadProjectListAction = new DownloadProjectListAction(model, infoProvider);

    prepareActions();
  }

  /**
   * Only ProjectConsoleModelAction instances and the download action receive the cache, and
   * calling this again pushes the new value to all of them.
   */
  public void setCache(ProjectInfoCache cache) {
    this.cache = cache;
    giveActionsAccessToCache(cache);
  }

  private void giveActionsAccessToCache(ProjectInfoCache cache) {
    downloadProjectListAction.setCache(cache);
    for (ProjectConsoleAction consoleAction : consoleActions) {
      Action action = consoleAction.getAction();
      if (action instanceof ProjectConsoleModelAction) {
        ((ProjectConsoleModelAction) action).setProjectCache(cache);
      }
    }
  }

  public void activate() {
    model.setCurrentServer(connectionService.getCurrentServerInfo());
    connectionService.addServerConnectionListener(connectionListener);

    console.setDownloadAction(downloadProjectListAction);
    console.setConsoleActions(getConsoleActions());

    console.getProjectsViewer().setContextMenuProvider(new ContextMenuProvider());

    // With the preference on, activation tries the cache first, so the download action runs only
    // when the cache returns null.
    if (DownloadProjectInfoAutomaticallyPreference.get()) {
      downloadProjectInfo(true);
    }
  }

  /**
   * The filter is applied on each call, so a filter set after activate affects later context menus
   * but not the list already handed to the console.
   */
  private List<ProjectConsoleAction> getConsoleActions() {
    return KongaListUtils.filter(consoleActions, consoleActionFilter);
  }

  public void setDownloadActionName(String name) {
    downloadProjectListAction.putValue(Action.NAME, name);
  }

  public void setDownloadActionDescription(String description) {
    downloadProjectListAction.putValue(Action.SHORT_DESCRIPTION, description);
  }

  /**
   * A null or empty filter accepts every action. Otherwise only actions whose getCategory() result
   * contains the filter string are kept.
   */
  public void setConsoleActionFilter(final String filter) {
    if (StringUtils.isEmpty(filter)) {
      consoleActionFilter = Predicates.alwaysTrue();
    } else {
      consoleActionFilter = new Predicate<ProjectConsoleAction>() {
        public boolean apply(ProjectConsoleAction action) {
          return action.getCategory().contains(filter);
        }
      };
    }
  }

  public void dispose() {
    connectionService.removeServerConnectionListener(connectionListener);
  }

  /**
   * Each call builds a new workflow with the current cache. Passing false skips the cache, so the
   * download action always runs.
   */
  public void downloadProjectInfo(boolean checkCacheFirst) {
    new GetProjectListWorkflow(console, cache, downloadProjectListAction)
        .getProjectList(checkCacheFirst);
  }

  private void prepareActions() {
    for (ProjectConsoleAction consoleAction : consoleActions) {
      Action action = consoleAction.getAction();

      // This check is independent of the one below, so an action can get a selection source and
      // also a view or model. A view action is given the view and is never given the model.
      if (action instanceof SelectionAction) {
        ((SelectionAction) action).setSelectionSource(console.getProjectsViewer()
            .getSelectionSource());
      }
      if (action instanceof ProjectConsoleViewAction) {
        ((ProjectConsoleViewAction) action).setView(console);
      } else if (action instanceof ProjectConsoleModelAction) {
        ((ProjectConsoleModelAction) action).setModel(model);
      }
    }
  }

  private class ConnectionListener implements ServerConnectionListener {

    /**
     * The server info is updated on every change, including disconnects. A reload that bypasses
     * the cache runs only on connect, and only when no download is already running.
     */
    public void serverConnectionChanged(ServerConnectionEvent evt) {
      model.setCurrentServer(evt.getServerInfo());
      if (evt.isConnected() && !model.isDownloadingInfo()) {
        downloadProjectInfo(false);
      }
    }
  }

  private class ContextMenuProvider implements PopupMenuRequestHandler {

    public boolean popupMenuRequested(final Component source, MouseEvent evt) {
      final List<ProjectConsoleAction> actions = getConsoleActions();

      // Returning false when the filter leaves no actions reports that no menu will be shown. The
      // coordinates are copied because the menu is built later on the event thread.
      if (actions.isEmpty()) {
        return false;
      }

      final int x = evt.getX();
      final int y = evt.getY();

      EventQueue.invokeLater(new Runnable() {
        public void run() {
          createAndShowPopupMenu(actions, source, x, y);
        }
      });

      return true;
    }

    private void createAndShowPopupMenu(List<ProjectConsoleAction> actions, Component source, int x,
        int y) {
      KongaPopupMenu menu = null;
      Action deleteProjectAction = null;

      for (ProjectConsoleAction consoleAction : actions) {
        Action action = consoleAction.getAction();
        if (!action.isEnabled()) {
          continue;
        }
        // The menu is created lazily, so when every action is disabled at build time nothing is
        // shown, even though true was returned.
        if (menu == null) {
          menu = new KongaPopupMenu();
        }

        // The delete action is held back so it can be appended after all the other actions.
        if (isDeleteProjectAction(action)) {
          deleteProjectAction = action;
        } else {
          menu.add(action);
        }
      }

      if (menu != null) {
        addDeleteProject(menu, deleteProjectAction);
        menu.show(source, x, y);
      }
    }

    // The delete action is recognized by its icon.
    private boolean isDeleteProjectAction(Action action) {
      // The comparison is by identity, so only the exact CommonIcons.DELETE_16 instance matches.
      return CommonIcons.DELETE_16 == action.getValue(Action.SMALL_ICON);
    }

    private void addDeleteProject(KongaPopupMenu menu, Action deleteProjectAction) {
      if (deleteProjectAction != null) {
        // A separator is added only when other items come before the delete action, so a menu that
        // holds just the delete action has no separator.
        if (menu.getComponentCount() > 0) {
          menu.addSeparator();
        }
        menu.add(deleteProjectAction);
      }
    }
  }

}

/*
 * The console view contract: it owns the model, exposes the projects viewer, receives the download
 * action, console actions and a wait service, and opens, finds and closes subviews by id. It is
 * also Disposable.
 */
package org.alrania.integration.client.ui.project.info;

import java.util.List;

import javax.swing.Action;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.system.Disposable;
import org.alrania.ui.UiProvider;
import org.alrania.ui.wait.WaitService;

public interface ProjectConsoleView extends Disposable,
        UiProvider {

    ApplicationWindow getAppWin();

    ProjectConsoleModel getModel();

    ServerProjectsViewer getProjectsViewer();

    void setDownloadAction(Action downloadAction);

    void setConsoleActions(List<ProjectConsoleAction> actions);

    void setWaitService(WaitService waitService);

    WaitService getWaitService();

    ProjectConsoleSubView getSubView(String id);

    void showSubView(ProjectConsoleSubView view);

    void closeSubView(String id);
}

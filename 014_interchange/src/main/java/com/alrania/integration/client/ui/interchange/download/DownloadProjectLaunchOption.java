/*
 * Offers project download as a launcher option. It wraps a download console in a layered pane that
 * the console also uses as its wait service. The first activation fetches the project list. When a
 * download finishes, the callback loads the project, marks its root folders as expanded, and calls
 * launchProject on the event queue. hibernate drops the console and all state on the event thread,
 * and wakeUp builds a fresh console and lays it out again.
 */
package com.alrania.integration.client.ui.interchange.download;

import com.alrania.integration.client.admin.project.ProjectDownloaderCallback;
import com.alrania.integration.client.ui.interchange.resources.EnterpriseInterchangeResources;
import com.alrania.integration.client.ui.project.download.console.DownloadProjectConsole;
import com.alrania.integration.client.ui.project.download.console.DownloadProjectConsoleFactory;
import com.alrania.integration.client.ui.project.download.resources.ProjectDownloadResources;

import java.awt.EventQueue;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.ProjectLocation;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.project.ProjectUtils;
import org.alrania.integration.client.ui.interchange.component.launcher.AbstractLaunchOption;
import org.alrania.integration.client.ui.project.info.ProjectConsoleModel;
import org.alrania.integration.client.ui.project.loading.LoadingIssuesPresenter;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.overlay.KongaLayeredPane;

public final class DownloadProjectLaunchOption extends AbstractLaunchOption {

    private final ProjectManager projectManager;
    private final DownloadProjectConsoleFactory consoleFactory;
    private final KongaLayeredPane layeredPane;

    /**
     * This is written in downloadCompleted, which hands the launch back to the event queue, and it
     * is read through getProject. volatile makes the new value visible across those threads.
     */
    private volatile IntegrationProject project;

    private DownloadProjectConsole console;
    private ProjectConsoleModel consoleModel;
    /**
     * Decides whether activated fetches the project list or only moves focus. hibernate clears it
     * so the list is fetched again.
     */
    private boolean hasBeenActivated;

    public DownloadProjectLaunchOption(ApplicationWindow window, ProjectManager projectManager,
            DownloadProjectConsoleFactory consoleFactory) {
        super(EnterpriseInterchangeResources.getString("Launcher.Download.Name"), ProjectDownloadResources.ICONS.getIcon("Download.32"));

        this.projectManager = projectManager;
        this.consoleFactory = consoleFactory;
        // The console is created before the pane exists, so the wait service can only be attached
        // on the next line.
        console = createConsole();

        layeredPane = new KongaLayeredPane();
        console.setWaitService(layeredPane);
    }

    /**
     * A new ProjectConsoleModel is made for each console, which replaces the field. Downloads
     * start only when the user asks, not as soon as a project is chosen.
     */
    private DownloadProjectConsole createConsole() {
        consoleModel = new ProjectConsoleModel();

        DownloadProjectConsole console = consoleFactory.newConsole(consoleModel, new DownloadCallbackImpl(), null);
        console.setDownloadAutomatically(false);
        console.setDownloadProjectActionName(EnterpriseInterchangeResources.getString("Launcher.Download"));
        return console;
    }

    /**
     * The first call fetches the project list. Later calls only move focus to the console, until
     * hibernate resets the flag.
     */
    public void activated() {
        if (hasBeenActivated)
            console.requestFocus();
        else {
            hasBeenActivated = true;
            console.downloadProjectList();
        }
    }

    public void hibernate() {
        UiUtils.runOnEventThread(new Runnable() {

            public void run() {
                // This null check makes repeated hibernate calls harmless, because the first call
                // sets console to null.
                if (console != null) {
                    consoleModel.removeProjects();
                    console.dispose();
                    layeredPane.setBaseComponent(null);

                    project = null;
                    console = null;
                    consoleModel = null;
                    hasBeenActivated = false;
                }
            }

        });
    }

    public void wakeUp() {
        UiUtils.runOnEventThread(new Runnable() {

            public void run() {
                // A new console and model are built here, and the pane's base component is
                // replaced with the new layout.
                console = createConsole();
                layoutConsole();
                UiUtils.revalidate(layeredPane);
            }

        });
    }

    public IntegrationProject getProject() {
        return project;
    }

    /**
     * Every call rebuilds the caption and container before the pane is shown.
     */
    public void decorate(UiCanvas canvas) {
        layoutConsole();
        canvas.display(layeredPane);
    }

    private void layoutConsole() {
        BorderLayoutBuilder builder = new BorderLayoutBuilder(0, 10);
        builder.north(createCaption()).center(console);
        builder.withBackground(Colors.NEUTRAL_BACKGROUND);
        // This replaces whatever base component the pane held before, including the one built by
        // an earlier layoutConsole call.
        layeredPane.setBaseComponent(builder.container());
    }

    public void requestFocus() {
        console.requestFocus();
    }

    private class DownloadCallbackImpl extends ProjectDownloaderCallback.Adapter {

        public DownloadCallbackImpl() {}

        /**
         * If loading throws, project keeps its previous value, launchProject is not called, and
         * the error is logged instead.
         */
        public void downloadCompleted(ProjectLocation location) {
            try {
                project = reloadProject(location);
                EventQueue.invokeLater(new Runnable() {

                    public void run() {
                        launchProject();
                    }

                });
            }
            catch (Exception e) {
                reportError(e);
            }
        }

        private void reportError(Exception e) {
            // The exception message is put into the localized error text, and the exception itself
            // is passed on to the log.
            ErrorLog.attention(DownloadProjectLaunchOption.class,
                    EnterpriseInterchangeResources.getFormattedMessage("Launcher.Download.Error", e.getMessage()), e);
        }

        private IntegrationProject reloadProject(ProjectLocation location) throws Exception {
            // The project is loaded by the name and location reported for the download. Load
            // problems are routed to a LoadingIssuesPresenter.
            IntegrationProject project = projectManager.loadProject(location.getProjectName(), location.getLocation(),
                    new LoadingIssuesPresenter());

            setInitialUiState(project);
            return project;
        }

        private void setInitialUiState(IntegrationProject project) {
            ManagedProject extensionObject = project.getExtensionObject(ManagedProject.class);
            // Marks the project's root folder descriptors as expanded, so they show open when the
            // project is first displayed.
            extensionObject.getUiState().setExpandedOnStartUp(ProjectUtils.getRootFolderDescriptors(extensionObject.getProject()));
        }

    }

}

/*
 * Swing action that opens the project download console page, or brings back the page it created
 * last if the editor service still has it. Each new page gets a fresh ProjectConsoleModel, a
 * condition that closes the current project before a download, and a callback. After a completed
 * download, that callback closes the page and loads the downloaded project. The work runs through
 * a BusyWorker on the application window.
 */
package com.alrania.integration.client.ui.project.download.console;

import com.google.common.base.Supplier;
import com.alrania.integration.client.admin.project.ProjectDownloaderCallback;
import com.alrania.integration.client.ui.project.download.resources.ProjectDownloadResources;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.application.ui.BusyWorker;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.integration.client.project.CloseProjectVetoException;
import org.alrania.integration.client.project.ProjectLocation;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.ui.project.info.ProjectConsoleModel;
import org.alrania.integration.client.ui.project.loading.ProjectLoader;

public final class OpenDownloadProjectConsoleAction extends AbstractAction {

    private final ApplicationWindow appWin;
    private final ProjectManager projectManager;
    private final DownloadProjectConsoleFactory consoleFactory;
    /**
     * Id of the most recently created page, null before the first open. Once the editor service no
     * longer returns an editor for it, the next action creates a new page.
     */
    private String currentPageId;

    public OpenDownloadProjectConsoleAction(
            final ApplicationWindow appWin,
            final ProjectManager projectManager,
            final DownloadProjectConsoleFactory consoleFactory) {

        super(
                ProjectDownloadResources.getString("OpenConsoleAction.Name"),
                ProjectDownloadResources.getIcon("Download.16"));
        putValue(ACCELERATOR_KEY, ProjectDownloadResources.getKeyStroke("OpenConsoleAction.Accelerator"));
        putValue(SHORT_DESCRIPTION, ProjectDownloadResources.getString("OpenConsoleAction.ToolTip"));
        this.appWin = appWin;
        this.projectManager = projectManager;
        this.consoleFactory = consoleFactory;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        new BusyWorker(appWin, new ConsoleOpener()).run();
    }

    private Editor locateOpenPage() {
        return currentPageId != null ? appWin.getEditorService().getEditor(currentPageId) : null;
    }

    private final class ConsoleOpener implements Runnable {

        @Override
        public void run() {
            Editor editor = locateOpenPage();
            if (editor == null) {
                editor = createNewEditor();
            }
            // Opens either the page found by id or a newly built one; both paths end here.
            appWin.getEditorService().openEditor(editor);
        }

        private Editor createNewEditor() {
            final DownloadProjectConsole console = createConsole();
            final DownloadProjectStartPage page = new DownloadProjectStartPage(console);
            // Stores the id before the page is opened, so closePage and later actions can find
            // this page.
            currentPageId = page.getId();
            return page;
        }

        private DownloadProjectConsole createConsole() {
            final ProjectConsoleModel model = new ProjectConsoleModel();
            final Callback callback = new Callback();
            final PreDownloadCondition condition = new PreDownloadCondition();
            final DownloadProjectConsole console = consoleFactory.newConsole(model, callback, condition);
            // The application window serves as the console's wait service.
            console.setWaitService(appWin);
            return console;
        }
    }

    /**
     * Gate handed to the controller as its download condition. It closes the current project,
     * answering FALSE if the close is vetoed. On TRUE, the project is already closed before the
     * download job is submitted.
     */
    private final class PreDownloadCondition implements Supplier<Boolean> {

        @Override
        public Boolean get() {
            try {
                projectManager.closeCurrentProject();
                return Boolean.TRUE;
            } catch (final CloseProjectVetoException ex) {
                return Boolean.FALSE;
            }
        }

    }

    /**
     * Overrides only downloadCompleted. Cancellation and errors fall through to the Adapter and
     * leave the page open.
     */
    private final class Callback extends ProjectDownloaderCallback.Adapter {

        @Override
        public void downloadCompleted(final ProjectLocation projectLocation) {
            closePage();
            loadProject(projectLocation);
        }

        private void closePage() {
            // Posted to the event queue, and the page is looked up again when the Runnable runs.
            // If that lookup returns no editor, nothing is closed.
            EventQueue.invokeLater(new Runnable() {

                @Override
                public void run() {
                    final Editor editor = locateOpenPage();
                    if (editor != null) {
                        editor.close();
                    }
                }
            });
        }

        private void loadProject(final ProjectLocation projectLocation) {
            // The project is loaded on the thread that reports completion, with the application
            // window as its wait service. This starts while the page close is still queued.
            final ProjectLoader projectLoader = new ProjectLoader(projectManager);
            projectLoader.setWaitService(appWin);
            projectLoader.loadAndDisplay(projectLocation);
        }
    }
}

/*
 * Imports a JitterPak file as a new integration project through either a dialog or an editor page,
 * chosen by a constant that is set to the dialog. Each path builds an ImportJitterPackUi with a
 * file examiner and pairs it with a fresh UnpackCallbackImpl. The callback is given the dialog or
 * the page, so on completion it can close it and make the imported project current. The page path
 * remembers the id of the page it created, so a later run reopens that page instead of creating a
 * new one.
 */
package org.alrania.integration.client.ui.interchange.core.action;

import java.awt.event.ActionEvent;

import org.alrania.application.ui.BusyWorker;
import org.alrania.application.ui.action.AbstractApplicationAction;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.Editor;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.project.jitterpack.ImporterFactory;
import org.alrania.integration.client.project.jitterpack.UnpackCallback;
import org.alrania.integration.client.ui.jitterpack.DefaultFileExaminer;
import org.alrania.integration.client.ui.jitterpack.ImportJitterPackDialog;
import org.alrania.integration.client.ui.jitterpack.ImportJitterPackPage;
import org.alrania.integration.client.ui.jitterpack.ImportJitterPackUi;
import org.alrania.integration.client.ui.jitterpack.JitterPackerUi;
import org.alrania.integration.client.ui.jitterpack.SelectedFileExaminer;
import org.alrania.integration.client.ui.project.loading.LoadingIssuesPresenter;
import org.alrania.integration.data.project.IntegrationProject;

/**
 * Import a JitterPak file as a new integration project.
 */
public final class ImportJitterPackAction extends AbstractApplicationAction
{
    public static final String ID = "action.ic.ImportJitterpak";

    /**
     * Chooses between openDialog and displayImportPage in openImportUi.
     */
    private static final boolean USE_DIALOG = true;

    private final ApplicationWindow appWin;
    private final ProjectManager projectManager;
    private final ImporterFactory importerFactory;
    /**
     * Id of the last import page created; null until the page path has created one.
     */
    private String currentPageId;

    public ImportJitterPackAction(
            final ApplicationWindow appWin,
            final ProjectManager projectManager,
            final ImporterFactory importerFactory)
    {
        super(ID, InterchangeActionDictionary.DICTIONARY);
        this.appWin = appWin;
        this.projectManager = projectManager;
        this.importerFactory = importerFactory;
    }

    @Override
    public void execute(final ActionEvent event)
    {
        new BusyWorker(appWin) {
            @Override
            protected void doWork() {
                openImportUi();
            }
        }.run();
    }

    private void openImportUi()
    {
        if (USE_DIALOG) {
            openDialog();
        } else {
            displayImportPage();
        }
    }

    private void openDialog()
    {
        final ImportJitterPackUi ui = createImportUi();
        final UnpackCallbackImpl callback = new UnpackCallbackImpl();
        final ImportJitterPackDialog dialog =
            new ImportJitterPackDialog(ui, importerFactory, callback);
        // The callback gets the dialog before show is called, so unpackingCompleted can close it.
        callback.setDialog(dialog);
        dialog.show();
    }

    private void displayImportPage()
    {
        Editor page = locateOpenPage();
        if (page == null) {
            page = createImportPage();
        }
        appWin.getEditorService().openEditor(page);
    }

    private Editor locateOpenPage()
    {
        // With no page created yet, the editor service is not asked at all. Otherwise the result
        // can still be null if the service has no editor for that id, and the caller then creates
        // a new page.
        return currentPageId != null
               ? appWin.getEditorService().getEditor(currentPageId)
               : null;
    }

    private Editor createImportPage()
    {
        final ImportJitterPackUi ui = createImportUi();
        final UnpackCallbackImpl callback = new UnpackCallbackImpl();
        final Editor page =
            new ImportJitterPackPage(ui, importerFactory, callback);
        callback.setPage(page);
        // Remembering the id lets locateOpenPage find this page on a later run.
        currentPageId = page.getId();
        return page;
    }

    private ImportJitterPackUi createImportUi()
    {
        final ImportJitterPackUi ui =
            new ImportJitterPackUi(
                projectManager,
                appWin,
                false
            );
        ui.setFileExaminer(getFileExaminer());
        return ui;
    }

    private SelectedFileExaminer getFileExaminer()
    {
        final JitterPackerUi packerUi = new JitterPackerUi();
        // Each call builds a new packer UI whose loading issues go to a LoadingIssuesPresenter.
        packerUi.setLoadingIssuesHandler(new LoadingIssuesPresenter());
        return new DefaultFileExaminer(appWin, packerUi, importerFactory);
    }

    /**
     * On completion it closes whichever of page or dialog it was given, then makes the imported
     * project current through the project manager.
     */
    private final class UnpackCallbackImpl implements UnpackCallback
    {
        private Editor page;
        private ImportJitterPackDialog dialog;

        public void setPage(final Editor page)
        {
            this.page = page;
        }

        public void setDialog(final ImportJitterPackDialog dialog)
        {
            this.dialog = dialog;
        }

        @Override
        public void unpackingCompleted(final IntegrationProject project)
        {
            // The page is checked first, so if both were set only the page would close; each
            // callback made here is given just one of them.
            if (page != null) {
                page.close();
            } else if (dialog != null) {
                dialog.close();
            }

            projectManager.setCurrentProject(project);
        }

        @Override
        public void unpackingFailed(final String message, final Throwable t)
        {
        }

        @Override
        public void unpackingCancelled(final String message)
        {
        }
    }
}

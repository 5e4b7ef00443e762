/*
 * Opens the deploy page for the current project, reusing one that is already open. execute checks
 * on the event thread whether the project can be deployed and shows a read-only message if not;
 * otherwise it passes a DeployPageLauncher to the save gate. The launcher finds an open editor by
 * the fixed page id and refreshes it, or builds a new page whose DefaultDeployLauncher is wired to
 * the shared deploy worker, the project and its deploy history. Finally it opens the page in the
 * project's page group.
 */
package org.alrania.integration.client.ui.interchange.core.action;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.application.ui.window.editor.Editor;
import org.alrania.application.ui.window.editor.EditorService;
import org.alrania.integration.client.deploy.history.DeployHistory;
import org.alrania.integration.client.project.CurrentProjectService;
import org.alrania.integration.client.ui.deploy.DefaultDeployLauncher;
import org.alrania.integration.client.ui.deploy.DeployLauncher;
import org.alrania.integration.client.ui.deploy.DeployWorker;
import org.alrania.integration.client.ui.deploy.ReadOnlyProjectMessage;
import org.alrania.integration.client.ui.deploy.page.DeployPage;
import org.alrania.integration.client.ui.entity.ProjectPageGroup;
import org.alrania.integration.client.ui.interchange.deploy.DeployPageFactory;
import org.alrania.integration.data.project.IntegrationProject;

/**
 * Display the deploy UI.
 */
public final class DeployProjectAction extends AbstractProjectBasedAction
{
    public static final String ID = "action.ic.Deploy";

    /**
     * Fixed editor id shared by page creation and lookup, so the lookup finds a deploy page this
     * action created on an earlier run.
     */
    private static final String DEPLOY_PAGE_ID = "interchange-deploypage";

    private final EditorService editorService;
    private final DeployWorker deployWorker;
    private final SaveAllGate saveGate;

    public DeployProjectAction(final CurrentProjectService currentProjectService,
                               final DeployWorker deployWorker,
                               final EditorService editorService,
                               final SaveAllGate saveGate)
    {
        super(currentProjectService, ID);
        this.deployWorker = deployWorker;
        this.editorService = editorService;
        this.saveGate = saveGate;
    }

    @Override
    public void execute(final ActionEvent event)
    {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (isProjectDeployable()) {
                    // A fresh launcher is made for each run, so its deployPage field never carries
                    // a page over from an earlier invocation.
                    saveGate.saveAndRun(new DeployPageLauncher());
                } else {
                    ReadOnlyProjectMessage.show();
                }
            }
        });
    }

    private boolean isProjectDeployable()
    {
        return getProject().isDeployable();
    }

    private class DeployPageLauncher implements Runnable
    {
        private DeployPage deployPage;

        @Override
        public void run()
        {
            boolean pageOpen = false;
            deployPage = lookForOpenPage();
            if (deployPage == null) {
                createPage();
            } else {
                pageOpen = true;
            }

            // Example: on a first run no editor has the id, so a page is created and opened
            // without refresh; on a later run the open page is found, refreshed and opened again.
            displayPage(pageOpen);
        }

        private void createPage()
        {
            final IntegrationProject project = getProject();
            deployPage =
                new DeployPageFactory(project)
                    .createPage(
                        createLauncher(),
                        DEPLOY_PAGE_ID
                    );
        }

        private DeployLauncher createLauncher()
        {
            final DefaultDeployLauncher launcher =
                new DefaultDeployLauncher(
                    deployWorker,
                    getProject()
                );
            // The history is set before the launcher is handed to the page factory, so the page
            // receives a launcher that already holds the managed project's deploy history.
            launcher.setHistory(getHistory());
            return launcher;
        }

        private DeployHistory getHistory()
        {
            return getManagedProject().getDeployHistory();
        }

        private DeployPage lookForOpenPage()
        {
            // Returns the first open editor whose id matches, cast to DeployPage; an editor with
            // this id that is not a DeployPage would throw ClassCastException.
            for (final Editor editor : editorService.getOpenEditors()) {
                if (editor.getId().equals(DEPLOY_PAGE_ID)) {
                    return  (DeployPage)editor;
                }
            }
            return null;
        }

        private void displayPage(final boolean pageOpen)
        {
            if (pageOpen) {
                deployPage.refresh();
            }

            editorService.openEditor(
                deployPage,
                ProjectPageGroup.get(getProject())
            );
        }
    }
}

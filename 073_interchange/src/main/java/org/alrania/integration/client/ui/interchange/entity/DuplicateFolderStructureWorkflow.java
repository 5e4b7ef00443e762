/*
 * Copies the folder structure under one root folder into the root folders of other entity types.
 * duplicateTo wraps a DuplicationWorker and a ResultConsumer in a Computation, which it runs
 * through a Swing worker builder with the configured wait service and an attention-level error
 * log. The worker takes the project lock, duplicates the folders, saves them through the persistor
 * and returns how many folders are new. The consumer then refreshes and expands each destination
 * root in the project viewer, if there is one. setProjectViewer and setWaitService must be called
 * before duplicateTo to affect that run.
 */
package org.alrania.integration.client.ui.interchange.entity;

import com.google.common.collect.ImmutableSet;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.alrania.application.errorlog.ErrorLevel;
import org.alrania.application.ui.job.Computation;
import org.alrania.integration.client.ui.interchange.content.ProjectContentViewer;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.integration.data.folder.FolderStructureDuplicator;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.IntegrationProjectLock;
import org.alrania.integration.data.project.ProjectUtils;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.wait.WaitService;

public final class DuplicateFolderStructureWorkflow {

    private final RootFolder rootToDuplicate;
    private final ProjectPersistor persistor;

    /**
     * Optional; when it is null the result step changes nothing in the UI.
     */
    private ProjectContentViewer projectViewer;
    /**
     * Starts as WaitService.NONE rather than null, so duplicateTo works without setWaitService.
     */
    private WaitService waitService = WaitService.NONE;

    public DuplicateFolderStructureWorkflow(
            RootFolder rootToDuplicate,
            ProjectPersistor persistor) {
        this.rootToDuplicate = rootToDuplicate;
        this.persistor = persistor;
    }

    public void setProjectViewer(ProjectContentViewer projectViewer) {
        this.projectViewer = projectViewer;
    }

    public void setWaitService(WaitService waitService) {
        this.waitService = waitService;
    }

    public void duplicateTo(ImmutableSet<EntityType> destinationTypes) {
        // The project is derived from the source root, and the worker and consumer share it along
        // with the same destination set.
        IntegrationProject project = ProjectUtils.getProject(rootToDuplicate);
        Computation<Integer> job = Computation.create(
                new DuplicationWorker(project, destinationTypes),
                new ResultConsumer(project, destinationTypes));
        job.swingWorkerBuilder()
                .withWaitService(waitService)
                .withErrorLog(ErrorLevel.ATTENTION, getClass())
                .buildAndExecute();
    }

    private class DuplicationWorker implements Callable<Integer> {

        private final IntegrationProject project;
        private final ImmutableSet<EntityType> destinationTypes;

        public DuplicationWorker(
                IntegrationProject project,
                ImmutableSet<EntityType> destinationTypes) {
            this.project = project;
            this.destinationTypes = destinationTypes;
        }

        @Override
        public Integer call() throws Exception {
            // Waits at most 5 seconds for the project lock; on timeout the checked exception ends
            // the job before any folder is duplicated or saved.
            if (!IntegrationProjectLock.acquireWithin(5, TimeUnit.SECONDS)) {
                throw new Exception("The action could not be completed because "
                        + "a background process did not complete in time. Please try again!");
            }
            try {
                // Folders are duplicated for the item type of the source root.
                EntityType itemType = rootToDuplicate.getItemType();
                FolderStructureDuplicator duplicator = new FolderStructureDuplicator(project, itemType);
                duplicator.duplicateTo(destinationTypes);
                // The count is taken after duplication and is returned only if save then completes
                // without throwing.
                int numberOfNewFolders = duplicator.getNumberOfNewFolders();
                duplicator.save(persistor);
                return numberOfNewFolders;
            } finally {
                // Releasing in finally frees the lock even when duplication or saving throws, so
                // later lock holders are not blocked.
                IntegrationProjectLock.release();
            }
        }
    }

    private class ResultConsumer implements Receiver<Integer> {

        private final IntegrationProject project;
        private final ImmutableSet<EntityType> destinationTypes;

        public ResultConsumer(
                IntegrationProject project,
                ImmutableSet<EntityType> destinationTypes) {
            this.project = project;
            this.destinationTypes = destinationTypes;
        }

        @Override
        public void handle(Integer numberOfFoldersAdded) {
            // A count of zero means nothing was added; the roots are then only expanded, not
            // refreshed.
            updateUi(numberOfFoldersAdded > 0);
        }

        private void updateUi(boolean foldersAdded) {
            if (projectViewer == null) {
                return;
            }
            for (EntityType destinationType : destinationTypes) {
                // Each destination root is looked up in the project that was captured when the job
                // started.
                RootFolder rootFolder = project.getRootFolder(destinationType);
                if (foldersAdded) {
                    projectViewer.refresh(rootFolder);
                }
                projectViewer.expand(rootFolder);
            }
        }
    }
}

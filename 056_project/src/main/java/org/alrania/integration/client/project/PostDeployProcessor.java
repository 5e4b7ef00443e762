/*
 * After a deploy, runs each affected entity's post-deploy processor, recomputes the project's
 * deployed and deploy-dirty flags and writes the results to disk. A full deploy walks every entity
 * tree of the current project and saves the whole project. A partial deploy walks the trees of a
 * separate partial project and maps each entity by ID onto the current project. It marks the
 * mapped entities deployed and clean, saves each of them, then writes only the project file. The
 * blank-out-passwords preference is read once, when the processor is built, and applied to every
 * entity it processes.
 */
package org.alrania.integration.client.project;

import java.util.Collection;
import java.util.List;

import org.alrania.integration.client.project.deploy.DefaultPostDeployEntityProcessor;
import org.alrania.integration.client.project.deploy.DeployLog;
import org.alrania.integration.client.project.deploy.PostDeployEntityProcessor;
import org.alrania.integration.client.project.prefs.BlankOutPasswordsOnDeployPreference;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.data.project.IntegrationProject;

final class PostDeployProcessor {

    public static void processDeploy(ManagedProjectImpl currentProject) throws InterchangeSavingException {
        PostDeployProcessor pdp = new PostDeployProcessor(currentProject);
        pdp.processDeploy();
    }

    public static void processPartialDeploy(ManagedProjectImpl currentProject, IntegrationProject project) throws InterchangeSavingException {
        PostDeployProcessor pdp = new PostDeployProcessor(currentProject, project);
        pdp.processPartialDeploy();
    }

    private final ManagedProjectImpl currentProject;

    // For a partial deploy (null otherwise)
    private final IntegrationProject partialProject;

    /**
     * Read at construction, so a preference change during processing does not affect this run.
     */
    private final boolean blankOutPasswords = BlankOutPasswordsOnDeployPreference.get();

    // Used for a full deploy
    private PostDeployProcessor(ManagedProjectImpl currentProject) {
        this.currentProject = currentProject;
        this.partialProject = null;
    }

    // Used for a partial deploy
    private PostDeployProcessor(ManagedProjectImpl currentProject, IntegrationProject partialProject) {
        this.currentProject = currentProject;
        this.partialProject = partialProject;
    }

    private void processDeploy() throws InterchangeSavingException {
        DeployLog.LOG.fine("Post-processing all deployed items");

        // The raw double cast gives the root folders a typed view without any runtime check of the
        // elements.
        for (RootFolder rootFolder : (Collection<RootFolder>) (Collection) currentProject.getProject().getAllRootFolders()) {
            postDeployProcessingImpl(rootFolder);
        }

        updateProject();
        saveProjectToDisk();

        DeployLog.LOG.fine("processDeploy() completed successfully.");
    }

    private void postDeployProcessingImpl(IntegrationEntity rootEntity) {
        // An entity's own extension processor takes precedence; the default processor is used only
        // when none is registered.
        PostDeployEntityProcessor processor = rootEntity.getExtensionObject(PostDeployEntityProcessor.class);
        if (processor == null) {
            processor = new DefaultPostDeployEntityProcessor(rootEntity);
        }

        processor.doPostDeployProcessing(blankOutPasswords);

        // Recursion is depth-first, parent before children, so stack use grows with the depth of
        // the tree.
        for (IntegrationEntity e : (Iterable<IntegrationEntity>) (Iterable) rootEntity.getAllChildren()) {
            postDeployProcessingImpl(e);
        }
    }

    private void processPartialDeploy() throws InterchangeSavingException {
        DeployLog.LOG.fine("Post-processing all deployed items");

        for (RootFolder partialRootEntity : (Collection<RootFolder>) (Collection) partialProject.getAllRootFolders()) {
            postPartialDeployProcessingImpl(partialRootEntity);
        }

        DeployLog.LOG.fine("Saving all deployed items");

        // Save the deployed entities
        ProjectPersistor backEndSaver = currentProject.getProjectPersistor();

        for (IntegrationEntity partialEntity : (List<IntegrationEntity>) (List) partialProject.getAllEntities()) {
            // Entities present in the partial project but missing from the current one are skipped
            // rather than saved.
            IntegrationEntity entity = currentProject.getProject().getItemLookup().getEntity(partialEntity.getID());
            if (entity != null) {
                backEndSaver.save(entity);
            }
        }

        // Flags are recomputed after the entity saves, then only the project file is written,
        // unlike the full deploy, which saves the whole project.
        updateProject();
        saveProjectFile();

        DeployLog.LOG.fine("processPartialDeploy() completed successfully.");
    }

    private void postPartialDeployProcessingImpl(IntegrationEntity partialEntity) {
        IntegrationEntity projectEntity = currentProject.getProject().getItemLookup().getEntity(partialEntity.getID());
        // Only the current project's copy is processed and flagged, and only when it exists.
        if (projectEntity != null) {
            PostDeployEntityProcessor processor = projectEntity.getExtensionObject(PostDeployEntityProcessor.class);
            if (processor == null) {
                processor = new DefaultPostDeployEntityProcessor(projectEntity);
            }

            processor.doPostDeployProcessing(blankOutPasswords);

            projectEntity.setDeployed(true);
            projectEntity.setDeployDirty(false);
        }

        // Recursion continues into the partial entity's children even when it had no match, so
        // matching children below an unmatched parent are still handled.
        for (IntegrationEntity childPartialEntity : (Iterable<IntegrationEntity>) (Iterable) partialEntity.getAllChildren()) {
            postPartialDeployProcessingImpl(childPartialEntity);
        }
    }

    private void updateProject() {
        DeployLog.LOG.fine("Updating the project");

        IntegrationProject project = currentProject.getProject();

        DeployState state = new DeployState();

        // The root's own deployed state is seeded here, and collectDeployState is then called with
        // checkDirty false, so the project's own dirty flag never counts; only descendants can
        // make the result dirty.
        if (project.hasBeenDeployed()) {
            state.setDeployed();
        }

        collectDeployState(project, state, false);

        // Example: a never-deployed project whose one child is deployed and deploy-dirty ends up
        // with deployed true and dirty true; with no deployed or dirty descendants, both become
        // false.
        project.setDeployed(state.isDeployed());
        project.setDeployDirty(state.isDirty());
    }

    private void saveProjectToDisk() throws InterchangeSavingException {
        DeployLog.LOG.fine("Saving the project to disk");

        currentProject.saveToDisk();
    }

    private void saveProjectFile() throws InterchangeSavingException {
        DeployLog.LOG.fine("Saving the project file");

        ProjectUtils.saveProjectFile(currentProject.getProject(), currentProject.getProjectFile());
    }

    /**
     * Accumulates into result across the subtree and stops as soon as both flags are set, because
     * further entities could not change either.
     */
    private static void collectDeployState(IntegrationEntity entity, DeployState result, boolean checkDirty) {
        if (checkDirty && entity.isDeployDirty()) {
            result.setDirty();
        }
        if (entity.hasBeenDeployed()) {
            result.setDeployed();
        }

        if (result.isComplete()) {
            return;
        }

        // Children are checked with checkDirty true, and the return after each child skips the
        // remaining siblings once both flags are found.
        for (IntegrationEntity e : (Iterable<IntegrationEntity>) (Iterable) entity.getAllChildren()) {
            collectDeployState(e, result, true);
            if (result.isComplete()) {
                return;
            }
        }
    }

    private static final class DeployState {

        private boolean dirty;
        private boolean deployed;

        public void setDirty() {
            this.dirty = true;
        }

        public void setDeployed() {
            this.deployed = true;
        }

        public boolean isDirty() {
            return dirty;
        }

        public boolean isDeployed() {
            return deployed;
        }

        /**
         * Neither flag can be cleared once set, so a true result here is final.
         */
        public boolean isComplete() {
            return dirty && deployed;
        }

    }

}

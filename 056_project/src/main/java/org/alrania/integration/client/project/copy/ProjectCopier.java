/*
 * Copies a project from one location to another so that the copy gets new identities. copy records
 * both locations and takes the global IntegrationProjectLock. It then loads the source project as
 * a temporary project, replaces its items with deep copies, and gives every folder and the project
 * itself new ids. Next it saves the loaded project through its ManagedProject and copies the
 * source folder over the destination. The cleanup in finally closes the loaded project and
 * releases the lock whether or not a step failed. The fields hold the state of a single copy, so
 * one instance should run one copy at a time.
 */
package org.alrania.integration.client.project.copy;

import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.alrania.integration.client.entity.settings.EntityResources;
import org.alrania.integration.client.project.CloseProjectVetoException;
import org.alrania.integration.client.project.InterchangeLoadingException;
import org.alrania.integration.client.project.ManagedProject;
import org.alrania.integration.client.project.ProjectLoadingCancelledException;
import org.alrania.integration.client.project.ProjectLoadingIssuesHandler;
import org.alrania.integration.client.project.ProjectLocation;
import org.alrania.integration.client.project.ProjectManager;
import org.alrania.integration.client.project.ProjectUtils;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.project.IntegrationProjectLock;
import org.alrania.util.version.UnsupportedVersionException;

public final class ProjectCopier {

    /**
     * Used both to load the source project and to look up and close its managed wrapper.
     */
    private final ProjectManager projectManager;

    /**
     * Source and destination of the copy in progress; copy sets them before any step reads them.
     */
    private ProjectLocation fromLoc;
    private ProjectLocation toLoc;
    /**
     * Set by generateNewGUIDs. It stays null if loading fails, and closeProject relies on that to
     * skip closing.
     */
    private IntegrationProject project;

    public ProjectCopier(ProjectManager projectManager) {
        this.projectManager = projectManager;
    }

    /**
     * The order of steps matters. Ids are regenerated before the save so the files on disk carry
     * them, and the save comes before the directory copy so the destination receives the saved
     * state.
     */
    public void copy(ProjectLocation fromLoc, ProjectLocation toLoc)
            throws Exception {

        this.fromLoc = fromLoc;
        this.toLoc = toLoc;
        // The lock is taken before the try, so doCleanup releases it only once it has actually
        // been acquired.
        IntegrationProjectLock.acquire();

        try {
            generateNewGUIDs();
            saveToDisk();
            copyToDestinationFolder();
        }
        finally {
            doCleanup();
        }
    }

    private void generateNewGUIDs() throws InterchangeLoadingException,
        ProjectLoadingCancelledException, UnsupportedVersionException {

        // Loads with the IGNORE issues handler, so loading problems reported to the handler do not
        // stop the copy.
        project = projectManager.loadProject(fromLoc.getProjectName(),
                fromLoc.getLocation(), ProjectLoadingIssuesHandler.IGNORE);
        project.flagAsTemporaryProject();

        updateReferences();
        createNewFolderIDs();
        createNewProjectID();
    }

    private void updateReferences() {
        EntityResources projectResources = ProjectUtils
                .getProjectResources(project);
        // Deep-copies the whole loaded project without saving and swaps the copies in for the
        // original items; writing them to disk happens later in saveToDisk.
        new DeepEntityCopyMachine(new EntityCopyMachine(), projectResources,
                project.getItemLookup()).cloneProjectWithoutSaving(project)
                .replaceOriginalItems();
    }

    private void createNewFolderIDs() {
        // Every Folder entity in the project gets a fresh id; other entity types keep what the
        // deep copy gave them.
        for (Folder folder : project.getAllEntitiesOfClass(Folder.class)) {
            folder.generateNewId();
        }
    }

    private void createNewProjectID() {
        project.generateNewId();
    }

    private void saveToDisk() throws InterchangeSavingException {
        // The local variable shadows the field: this is the manager's ManagedProject for the
        // loaded project.
        ManagedProject project = projectManager.getProject(this.project);
        // The trash is emptied and the deleted-item history erased before saving, so neither is
        // written out and then copied to the destination.
        project.emptyTrashCan();
        project.eraseDeletedItemsHistory();
        project.saveToDisk();
    }

    private void copyToDestinationFolder() throws IOException {
        // An existing destination is emptied first so its old files do not mix with the copy;
        // copyDirectory creates the folder when it is missing.
        if (toLoc.getLocation().exists()) {
            FileUtils.cleanDirectory(toLoc.getLocation());
        }
        FileUtils.copyDirectory(fromLoc.getLocation(), toLoc.getLocation());
    }

    private void doCleanup() {
        try {
            // The lock is released in an inner finally, so a failure while closing still frees it.
            closeProject();
        }
        finally {
            IntegrationProjectLock.release();
        }
    }

    private void closeProject() {
        // project is null when loadProject threw, so there is nothing to close.
        if (project == null) {
            return;
        }

        try {
            ManagedProject extensionObject = project
                .getExtensionObject(ManagedProject.class);
            // A veto on closing this temporary project is turned into an unchecked
            // RuntimeException that wraps the veto.
            projectManager.closeProject(extensionObject);
        }
        catch (CloseProjectVetoException e) {
            // this should not have happened
            throw new RuntimeException(
                "This should not have happened. This is a bug.", e);
        }
    }

}

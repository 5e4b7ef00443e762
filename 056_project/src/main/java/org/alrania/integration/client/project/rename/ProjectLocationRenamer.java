/*
 * Renames a project by moving its folder to a sibling folder with the new name. Before moving, it
 * checks locks, validates the name and asks a resolver what to do when the destination already
 * exists. rename keeps a fixed order: source lock check, name validation, conflict resolution,
 * destination lock check, writing the new name into the project file, clearing the destination,
 * then moving the folder. The default resolver answers CANCEL, so without setConflictResolver an
 * existing destination makes rename return null.
 */
package org.alrania.integration.client.project.rename;

import com.google.common.base.Preconditions;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.alrania.integration.client.project.ProjectFileLock;
import org.alrania.integration.client.project.ProjectLocation;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.util.name.IllegalNameException;
import org.alrania.util.name.NameValidatorStore;

public class ProjectLocationRenamer {

    private final ProjectLocation originalLocation;
    /**
     * Starts as a resolver that always answers CANCEL; setConflictResolver replaces it and rejects
     * null.
     */
    private ProjectNameConflictResolver conflictResolver;

    public ProjectLocationRenamer(ProjectLocation originalLocation) {
        Preconditions.checkNotNull(originalLocation, "originalLocation");
        this.originalLocation = originalLocation;
        conflictResolver = new ProjectNameConflictResolver() {

            @Override
            public Resolution resolve(ProjectLocation conflictingLocation) {
                return ProjectNameConflictResolver.Resolution.CANCEL;
            }
        };
    }

    public void setConflictResolver(ProjectNameConflictResolver resolver) {
        Preconditions.checkNotNull(resolver, "conflictResolver");
        conflictResolver = resolver;
    }

    /**
     * Renames the project at the location passed in constructor to a folder containing the <tt>newName</tt> under the same parent folder.
     * The original project "disappears" from the disk and the new one gets created.
     *
     * @param newName
     * the new name, same one that will be stored in both project file and folder name
     * @return the new project location, or <code>null</code> if the name conflict was not resolved as an overwrite
     */
    public ProjectLocation rename(String newName) throws IllegalNameException, IOException {
        // The source lock is checked first, so nothing is validated or written for a project that
        // is open for editing.
        checkOriginalProjectLock();
        validateName(newName);

        ProjectLocation newLocation = createNewLocation(newName);
        // A null return means the destination exists and the resolver did not answer OVERWRITE;
        // nothing has been changed on disk at this point.
        if (!isNewLocationOk(newLocation)) {
            // Cancelled by the conflict resolver
            return null;
        }
        checkProjectLockForDestination(newLocation);

        // The new name goes into the project file while it is still in the original folder, so the
        // folder move then carries the updated file along.
        originalLocation.updateProjectFileWithName(newName);

        transferData(newLocation);
        newLocation.updateProperties();
        return newLocation;
    }

    private ProjectLocation createNewLocation(String newName) {
        // The destination shares the original's parent, e.g. parent/Old renamed to New becomes
        // parent/New.
        File newLocation = new File(originalLocation.getLocation().getParentFile(), newName);
        return new ProjectLocation(newName, newLocation);
    }

    private void validateName(String name) throws IllegalNameException {
        NameValidatorStore.getInstance().get(IntegrationProject.class).validateName(name);
    }

    private boolean isNewLocationOk(ProjectLocation newLocation) {
        // The resolver is consulted only for an existing destination; a free path is accepted
        // without asking.
        if (newLocation.getLocation().exists()) {
            return conflictResolver.resolve(newLocation) == ProjectNameConflictResolver.Resolution.OVERWRITE;
        }
        return true;
    }

    private void checkOriginalProjectLock() throws IOException {
        // A missing source folder skips the lock check; renameFolder then reports the failure when
        // renameTo returns false.
        if (originalLocation.getLocation().exists()) {
            if (isLocked(originalLocation)) {
                throw new IOException("Cannot rename the project at \"" + originalLocation.getLocationPath()
                        + "\" because it is open for editing.");
            }
        }
    }

    private boolean isLocked(ProjectLocation location) {
        return new ProjectFileLock().isLocked(location.getLocation());
    }

    private void checkProjectLockForDestination(ProjectLocation newLocation) throws IOException {
        if (newLocation.getLocation().exists()) {
            if (isLocked(newLocation)) {
                throw new IOException("Cannot overwrite the project at \"" + newLocation.getLocationPath()
                        + "\" because it is open for editing.");
            }
        }
    }

    private void transferData(ProjectLocation newLocation) throws IOException {
        clearDestination(newLocation);
        renameFolder(newLocation);
    }

    private void clearDestination(ProjectLocation newLocation) throws IOException {
        // When both paths resolve to the same folder, such as a change of letter case only on a
        // case-insensitive file system, deletion is skipped so the source itself is not erased.
        if (newLocation.exists() && !isSameFolder(newLocation)) {
            newLocation.deleteFromDisk();
        }
    }

    private boolean isSameFolder(ProjectLocation newLocation) throws IOException {
        File original = originalLocation.getLocation();
        File destination = newLocation.getLocation();
        // Files.isSameFile can throw IOException, which propagates out of rename before anything
        // is deleted or moved.
        return original.exists() && destination.exists()
                && Files.isSameFile(original.toPath(), destination.toPath());
    }

    private void renameFolder(ProjectLocation newLocation) throws IOException {
        // File.renameTo reports failure only through its boolean result, which is turned here into
        // an IOException naming both paths.
        if (!originalLocation.getLocation().renameTo(newLocation.getLocation())) {
            throw new IOException("Failed to rename the folder \"" + originalLocation.getLocationPath() + "\" to \""
                    + newLocation.getLocationPath() + "\".");
        }
    }
}

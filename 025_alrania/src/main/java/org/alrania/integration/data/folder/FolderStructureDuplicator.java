package org.alrania.integration.data.folder;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Set;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.integration.data.persist.InterchangeSavingException;
import org.alrania.integration.data.persist.ProjectPersistor;
import org.alrania.integration.data.project.IntegrationProject;

/**
 * Duplicates folder structure for a set of item types.
 * <p>
 * The only usable method pattern is: new, duplicateTo(), save().
 * 
 */
public final class FolderStructureDuplicator {
    private final IntegrationProject project;
    private final EntityType from;
    /**
     * Folders created by duplicateTo() and not yet saved. A set, so each folder is saved once.
     */
    private final Set<Folder> newFolders;

    /**
     * @param project the project that contains the folders to duplicate  
     * @param type the type to duplicate from (Folder, RootFolder and Project not supported)
     * @throws IllegalArgumentException on unsupported type
     */
    public FolderStructureDuplicator(final IntegrationProject project, final EntityType type) {
        Preconditions.checkNotNull(project, "project");
        Preconditions.checkNotNull(type, "from");
        // The source type is checked here; each target is checked against it in duplicateTo().
        checkAllowedType(type);

        this.project = project;
        this.from = type;
        this.newFolders = Sets.newHashSet();
    }

    private static void checkAllowedType(final EntityType type) {
        Preconditions.checkArgument(type != EntityType.Folder, "Unsupported type: " + type);
        Preconditions.checkArgument(type != EntityType.RootFolder, "Unsupported type: " + type);
        Preconditions.checkArgument(type != EntityType.Project, "Unsupported type: " + type);
    }

    /**
     * Performs duplication of folder structure on all specified types, except Alrania Connect folders.
     * <p>
     * The folders don't get persisted, but keep track of what gets created. Invoke save() to do it.
     * 
     * @param targets the types to copy the folder structure to (Folder, RootFolder, Project and the source type not supported)
     * @throws IllegalArgumentException on unsupported type
     * @see #save(ProjectPersistor)
     */
    public void duplicateTo(final Collection<EntityType> targets) {
        // validate all targets before invoking
        for (final EntityType target : targets) {
            // All targets are validated before any is processed, so one invalid entry leaves the
            // project unchanged instead of partly duplicated.
            sanityCheck(target);
        }
        for (final EntityType target : targets) {
            duplicateToImpl(target);
        }
    }

    private void sanityCheck(final EntityType target) {
        Preconditions.checkNotNull(target, "target");
        checkAllowedType(target);
        // Copying a type's structure onto itself is rejected.
        Preconditions.checkArgument(target != from, "target cannot be the same as the source type");
    }

    /**
     * Performs duplication of folder structure, except Alrania Connect folders.
     * <p>
     * The folders don't get persisted, but keep track of what gets created. Invoke save() to do it.
     * 
     * @param target the type to copy the folder structure to (Folder, RootFolder, Project and the source type not supported)
     * @throws IllegalArgumentException on unsupported type
     * @see #save(ProjectPersistor)
     */
    private void duplicateToImpl(final EntityType target) {
        sanityCheck(target);

        final RootFolder from = project.getRootFolder(this.from);
        final RootFolder to = project.getRootFolder(target);

        // Folders for which isAlraniaConnectFolder() is true are not duplicated, and
        // processFolder() does not descend into them.
        for (final Folder folder : from.getAllSubFolders()) {
            if (!folder.isAlraniaConnectFolder()) {
                processFolder(folder, to);
            }
        }
    }

    private void processFolder(final Folder folder, final Folder to) {
        // Matched by name only. An existing subfolder of the same name is reused and its children
        // are merged into it, so a repeated run creates no new folders.
        Folder duplicate = to.findSubFolder(folder.getName());
        if (duplicate == null) {
            // The copy takes the target root's item type, not the source folder's.
            duplicate = new Folder(folder.getName(), to.getItemType());
            // Inserted into the project immediately; only persistence waits for save().
            project.insertEntity(duplicate, to);
            newFolders.add(duplicate);
        }
        for (final Folder subFolder : folder.getAllSubFolders()) {
            processFolder(subFolder, duplicate);
        }
    }

    /**
     * Persists duplicate folders.
     * 
     * @param persistor the persistor to save the project which contains the folders
     * @throws InterchangeSavingException on save problem
     */
    public void save(final ProjectPersistor persistor) throws InterchangeSavingException {
        // With nothing new, neither folders nor project relations are written.
        if (newFolders.isEmpty()) {
            return;
        }
        for (final Folder folder : newFolders) {
            persistor.save(folder);
        }
        // Relations are saved once, after all the folders rather than per folder.
        persistor.saveProjectRelations();
        // Reached only when every save succeeded. If one throws, the set is kept and a later
        // save() writes all of them again.
        newFolders.clear();
    }

    /**
     * @return number of new folders added to the project  
     */
    public int getNumberOfNewFolders() {
        // Counts folders not yet saved; this drops to 0 after a successful save().
        return newFolders.size();
    }
}

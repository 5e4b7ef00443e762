package org.alrania.integration.data.entity;

import java.util.Iterator;

import org.alrania.integration.data.entity.id.RootFolderId;

/**
 * Root folder that contains all sub folders.
 *
 */
public final class RootFolder extends Folder{

    public RootFolder(EntityType itemType) {
        this(itemType.getPlural(), itemType);
    }

    /**
     * The ID comes from the item type, so each item type has one fixed root ID. A new root starts
     * deployed, not dirty and protected.
     */
    public RootFolder(String name, EntityType itemType) {
        super(itemType.getRootFolderId(), name, itemType);
        // The entity type becomes RootFolder, while the item type stays as given.
        setEntityType(EntityType.RootFolder);
        setDeployDirty(false);
        setDeployed(true);
        protect();
    }

    @Override
    public RootFolder getRootFolder() {
        return this;
    }

    @Override
    public RootFolderId getID() {
        return (RootFolderId) super.getID();
    }

    /**
     * Root IDs are fixed per item type, so this always throws.
     */
    @Override
    public void generateNewId() {
        throw new UnsupportedOperationException(
                "RootFolders have fixed IDs in the current version.");
    }

    /**
     * Returns the Alrania Connect folder among the sub folders of this root.
     * @return the Alrania Connect folder or null.
     */
    public Folder getAlraniaConnectRoot() {
        // Returns the first matching subfolder.
        for (final Folder folder : getAllSubFolders()) {
            if (folder.isAlraniaConnectFolder()) {
                return folder;
            }
        }
        return null;
    }

    /**
     * Find the last folder specified by the given path, starting from this item. Matching
     * stops at the first path item that is not a folder.
     *
     * @return the found folder, or null if any folder of the path wasn't found.
     */
    public Folder matchPathByName(EntityPath path) {

        // path seems to start with the root folder
        Iterator<IntegrationEntity> it = path.iterator();
        // An empty path throws NoSuchElementException here. The first element must be a
        // RootFolder, but it is not compared with this root.
        IntegrationEntity current = it.next();
        if (!(current instanceof RootFolder))
            return null;

        Folder currentFolder = this;
        while (it.hasNext()) {
            current = it.next();
            // On the first non-folder element, the deepest folder matched so far is returned.
            if (!(current instanceof Folder))
                // Only folders are matched
                break;

            currentFolder = currentFolder.findSubFolder(current.getName());
            // If any folder along the path is missing, null is returned.
            if (currentFolder == null) {
                // not found, give up
                break;
            }
        }

        return currentFolder;
    }
}

/*
 * Inserts a batch of entities into the project, each under the folder it was created for, ordering
 * the work so a parent folder is handled before its contents. Folders that no pending item uses as
 * a parent are dropped first. A folder whose name already exists under its parent is not inserted;
 * the existing folder takes its place for its children. Other items get a free name under their
 * parent before insertion.
 */
package com.alrania.integration.client.sfdc.data;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.alrania.integration.data.entity.EntityUtils;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.IntegrationProject;

public final class WizardItemsInserter {

    private final IntegrationProject project;
    private final Map<IntegrationEntity, Folder> createdItems;
    private final Map<Folder, Folder> existingFolders = Maps.newHashMap();

    public WizardItemsInserter(IntegrationProject project, Collection<? extends ImplementingObject<?>> createdObjects) {
        this.project = project;
        createdItems = Maps.newHashMap();
        for (ImplementingObject<?> io : createdObjects) {
            // System entities are left out, so they are never inserted.
            if (io.isSystemEntity()) {
                continue;
            }
            Object newObject = io.getObject();
            IntegrationEntity entity = (IntegrationEntity) newObject;
            createdItems.put(entity, io.getParent());
        }
    }

    public WizardItemsInserter(IntegrationProject project, Map<IntegrationEntity, Folder> createdItems2) {
        this.project = project;
        createdItems = Maps.newHashMap(createdItems2);
    }

    public void insertAllItems() {
        removeEmptyFolders();
        while (!createdItems.isEmpty()) {
            Entry<IntegrationEntity, Folder> entryToInsert = getNextItemToInsert();
            IntegrationEntity item = entryToInsert.getKey();
            // Removing the item first lets its children pass the readiness check in
            // getNextItemToInsert.
            createdItems.remove(item);

            Folder parent = entryToInsert.getValue();
            if (existingFolders.containsKey(parent)) {
                // If this parent was replaced by an existing folder of the same name, the item
                // goes under that folder instead.
                parent = existingFolders.get(parent);
            }
            // Reuse a folder of the same name that already exists under the parent
            if (item instanceof Folder) {
                Folder existingFolder = parent.findSubFolder(item.getName());
                if (existingFolder != null) {
                    existingFolders.put((Folder) item, existingFolder);
                    continue;
                }
            }

            String availableName = EntityUtils.getAvailableName(item, parent, item.getName());
            item.setName(availableName);

            project.insertEntity(item, parent);
        }
    }

    private void removeEmptyFolders() {
        // Runs once, before any insertion, so a folder whose only children were empty folders
        // stays in the batch.
        for (Folder emptyFolder : collectEmptyFolders()) {
            createdItems.remove(emptyFolder);
        }
    }

    private Set<Folder> collectEmptyFolders() {
        Set<Folder> folders = Sets.newHashSet();
        Set<Folder> allParents = Sets.newHashSet();
        for (Map.Entry<IntegrationEntity, Folder> e : createdItems.entrySet()) {
            Folder parent = e.getValue();
            allParents.add(parent);
            IntegrationEntity entity = e.getKey();
            if (entity instanceof Folder) {
                folders.add((Folder) entity);

            }
        }
        Set<Folder> emptyFolders = folders;
        // Example: with folder A holding item X and an empty folder B, both under the root, A is a
        // parent and stays while B is removed.
        emptyFolders.removeAll(allParents);
        return emptyFolders;
    }

    private Entry<IntegrationEntity, Folder> getNextItemToInsert() {
        assert !createdItems.isEmpty();
        // An item is ready once its parent is no longer waiting to be inserted
        for (Entry<IntegrationEntity, Folder> e : createdItems.entrySet()) {
            Folder currentParent = e.getValue();
            // Example: with A under an existing folder and X under A, X waits until A has been
            // removed from the map. If every pending item's parent is also pending, none qualifies
            // and the exception below is thrown.
            if (!createdItems.containsKey(currentParent)) {
                return e;
            }
        }
        throw new RuntimeException("Could not find the next item to insert. This is a bug");
    }
}

/*
 * Finds or creates the folder hierarchy a Salesforce wizard places its items in: for each entity
 * type, a wizards root under the project root folder, a wizard type root beneath it, and beneath
 * that a copy of the wizard parent's folder path. Lookups are cached per entity type in three
 * maps. Every folder this class creates is marked transient and recorded with its parent, so
 * startOver can delete them and clear the caches, and getFoldersCreatedByWizard can hand them to
 * the caller.
 */
package com.alrania.integration.client.sfdc.data;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.entity.EntityPath;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.LocatableFolders;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.integration.data.entity.sfdc.SalesforceProjectFolders;
import org.alrania.integration.data.project.IntegrationProject;

public final class WizardFolders {

    private final IntegrationProject project;
    private final Folder wizardParent;

    private final Map<EntityType, Folder> wizardsRootFolders = Maps.newHashMap();
    private final Map<EntityType, Folder> wizardTypeRootFolders = Maps.newHashMap();
    private final Map<EntityType, Folder> wizardSpecificFolders = Maps.newHashMap();
    private final SalesforceProjectFolders projectFolders;
    /**
     * Folders created by this instance, in creation order, each paired with the folder it belongs
     * under.
     */
    private final List<ImplementingObject<Folder>> createdByWizard = Lists.newArrayList();

    public WizardFolders(IntegrationProject project, EntityType wizardEntityType, Folder wizardParent) {
        this.project = project;
        this.wizardParent = wizardParent;
        projectFolders = new SalesforceProjectFolders(project, wizardEntityType);
    }

    /**
     * Deletes every recorded folder and empties all three caches, so the next request finds or
     * creates folders afresh.
     */
    public void startOver() {
        for (ImplementingObject<Folder> io : createdByWizard) {
            io.getObject().delete();
        }
        createdByWizard.clear();
        wizardsRootFolders.clear();
        wizardTypeRootFolders.clear();
        wizardSpecificFolders.clear();
    }

    public ImmutableList<ImplementingObject<Folder>> getFoldersCreatedByWizard() {
        // Returns a copy, so later creations or startOver leave the list the caller holds
        // unchanged.
        return ImmutableList.copyOf(createdByWizard);
    }

    public Folder getWizardTypeRootFolder(EntityType et) {
        Folder wizardTypeFolder = wizardTypeRootFolders.get(et);
        // A wizard type root found in the project is returned without being cached; only one
        // created here is cached and recorded.
        if (wizardTypeFolder == null) {
            wizardTypeFolder = projectFolders.findWizardTypeRoot(et);
            if (wizardTypeFolder == null) {
                wizardTypeFolder = projectFolders.createWizardTypeRoot(et);
                // Asking for the wizards root here makes sure it exists, creating it too if
                // needed.
                addNewFolder(wizardTypeFolder, getWizardsRootFolder(et));
                wizardTypeRootFolders.put(et, wizardTypeFolder);
            }
        }
        return wizardTypeFolder;
    }

    private Folder getWizardsRootFolder(EntityType et) {
        Folder wizardsFolderRoot = wizardsRootFolders.get(et);
        if (wizardsFolderRoot == null) {
            wizardsFolderRoot = projectFolders.findWizardsRoot(et);
            if (wizardsFolderRoot == null) {
                wizardsFolderRoot = projectFolders.createWizardsRoot(et);
                addNewFolder(wizardsFolderRoot, project.getRootFolder(et));
            }
            // Unlike the type root, a wizards root found in the project is cached as well.
            wizardsRootFolders.put(et, wizardsFolderRoot);
        }
        return wizardsFolderRoot;
    }

    private void addNewFolder(Folder folder, Folder parent) {
        folder.setTransient(true);
        ImplementingObject<Folder> io = ImplementingObject.newObject(parent, folder);
        createdByWizard.add(io);
    }

    public Folder getWizardSpecificFolder(EntityType et) {
        Folder folder = wizardSpecificFolders.get(et);
        if (folder == null) {
            folder = createWizardSpecificFolder(et);
            wizardSpecificFolders.put(et, folder);
        }
        return folder;
    }

    private Folder createWizardSpecificFolder(EntityType et) {
        Folder currentFolder = getWizardTypeRootFolder(et);
        EntityPath entityPath = new EntityPath(wizardParent, false);
        // Mirror the wizard parent's folder path beneath the wizard type root
        for (IntegrationEntity entity : entityPath) {
            if (entity instanceof RootFolder) {
                continue;
            }
            assert entity instanceof Folder;
            // Example: for a wizard parent at Sales/Leads under its root folder, this walks to or
            // creates Sales and then Leads beneath the wizard type root.
            Folder subFolder = currentFolder.findSubFolder(entity.getName());
            if (subFolder == null) {
                subFolder = new Folder(entity.getName(), et);
                addNewFolder(subFolder, currentFolder);
            }
            currentFolder = subFolder;
        }
        assert currentFolder != null;
        return currentFolder;
    }

    public Folder getParentForNewProjectItem(IntegrationEntity newEntity) {
        // The place for a new item comes from the project root of its type, refined by
        // LocatableFolders when the item is Locatable.
        RootFolder rootFolder = project.getRootFolder(newEntity.getEntityType());
        if (newEntity instanceof Locatable) {
            Locatable locatable = (Locatable) newEntity;
            LocatableFolders locatableFolders = new LocatableFolders(rootFolder);
            return locatableFolders.findFolderForNewItem(locatable, rootFolder);
        } else {
            return rootFolder;
        }
    }
}

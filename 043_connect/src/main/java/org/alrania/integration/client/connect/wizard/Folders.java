/*
 * Each lookup walks three levels: the entity type's root folder, a fixed-name connect folder
 * inside it, and the subfolder named after the wizard. With create false nothing is made, and a
 * missing level yields null. With create true, each missing level is built, inserted into the
 * project under its parent and appended to createdFolders. The summary UI looks folders up without
 * creating them, and the builder creates them on finish.
 */
package org.alrania.integration.client.connect.wizard;

import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.integration.data.project.IntegrationProject;

/**
 * Finds or creates the wizard-named folder under a "Alrania Connect™" folder in each entity
 * type's root folder, and records every folder it creates.
 */
public final class Folders {

    private final IntegrationProject project;
    /**
     * Grows in creation order, so a connect root always comes before the wizard folder made inside
     * it; getCreatedFolders hands out this same list object.
     */
    private final List<Folder> createdFolders;
    private final String wizardName;

    public Folders(IntegrationProject project, String wizardName) {
        this.project = project;
        this.wizardName = wizardName;
        createdFolders = Lists.newArrayList();
    }

    public List<Folder> getCreatedFolders() {
        return createdFolders;
    }

    public Folder getOperationParent(boolean create) {
        return getWizardFolder(EntityType.Operation, create);
    }

    public Folder getTransformationParent(boolean create) {
        return getWizardFolder(EntityType.Transformation, create);
    }

    /**
     * In an empty project with create true, this adds two folders, giving createdFolders [connect
     * root, wizard folder]; with create false it returns null and the list is untouched.
     */
    public Folder getWizardFolder(EntityType type, boolean create) {
        Folder connectRoot = getConnectRoot(type, create);
        if (connectRoot == null) {
            // Only if create==false
            return null;
        }

        Folder folder = connectRoot.findSubFolder(wizardName);
        if (folder == null && create) {
            folder = createAndInsertFolder(type, connectRoot, wizardName);
        }
        return folder;
    }

    /**
     * The folder is recorded before insertEntity runs, so it stays in createdFolders even if
     * insertion throws.
     */
    private Folder createAndInsertFolder(EntityType type, Folder parent, String name) {
        Folder created = new Folder(name, type);
        createdFolders.add(created);
        project.insertEntity(created, parent);
        return created;
    }

    /**
     * Expects the project to supply a root folder for the type, since the result is dereferenced
     * without a check.
     */
    private Folder getConnectRoot(EntityType type, boolean create) {
        RootFolder rootFolder = project.getRootFolder(type);
        String rootName = "Alrania Connect™";
        Folder connectRoot = rootFolder.findSubFolder(rootName);
        if (connectRoot == null && create) {
            connectRoot = createAndInsertFolder(type, rootFolder, rootName);
        }
        return connectRoot;
    }
}

/*
 * Picks the folder that a new entity should be created in, from the entities selected in the
 * current content viewer. A new folder needs exactly one selected entity, and it must be a folder.
 * Any other type uses the single selected folder of its own type, or else the project's root
 * folder for that type. When neither gives a folder, a RuntimeException is thrown.
 */
package org.alrania.integration.client.ui.interchange.entity;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;

import java.util.List;

import org.alrania.collections.KongaListUtils;
import org.alrania.integration.client.project.CurrentProjectService;
import org.alrania.integration.client.ui.interchange.content.ProjectContentViewerManager;
import org.alrania.integration.client.ui.interchange.resources.InterchangeResources;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.RootFolder;
import org.alrania.integration.data.functors.EntityFilters;

/**
 * Component for the convenience of:
 * 
 * 1) Finding the parent folder to which a new child entity belongs.
 */
public final class ParentFolderLocator {

    private final CurrentProjectService currentProject;
    private final ProjectContentViewerManager contentViewers;

    public ParentFolderLocator(CurrentProjectService currentProject, ProjectContentViewerManager contentViewers) {
        this.currentProject = Preconditions.checkNotNull(currentProject, "currentProject");
        this.contentViewers = Preconditions.checkNotNull(contentViewers, "contentViewers");
    }

    public Folder getParent(EntityType entityType) {
        List<IntegrationEntity> entities = contentViewers.getViewer().getSelectedEntities();
        return (entityType == EntityType.Folder) ? findParentForFolder(entities) : findParentForNonFolder(entityType, entities);
    }

    private Folder findParentForFolder(List<IntegrationEntity> entities) {
        // Zero or several selected entities, or a single one that is not a folder, leave no parent
        // and throw.
        if (entities.size() == 1) {
            IntegrationEntity entity = entities.get(0);
            if (entity instanceof Folder) {
                return (Folder) entity;
            }
            throw new RuntimeException("Folder cannot be created under a " + entity.getEntityType());
        }
        throw new RuntimeException("Cannot find an appropriate owner for the new folder.");
    }

    private Folder findParentForNonFolder(EntityType entityType, List<IntegrationEntity> entities) {
        Folder folder = findFolder(entityType, entities);
        if (folder != null) {
            return folder;
        } else {
            RootFolder rootFolder = findRootFolder(entityType);
            if (rootFolder != null) {
                return rootFolder;
            }
        }
        throw new RuntimeException(InterchangeResources.getString("DefaultUiFactory.Error.NoOwner"));
    }

    private Folder findFolder(EntityType entityType, List<IntegrationEntity> entities) {
        // Only folders of the requested type count; e.g. with two such folders selected, the
        // result is null and the caller falls back to the root folder.
        List<IntegrationEntity> folders = KongaListUtils.filter(entities, (Predicate) EntityFilters.foldersOfType(entityType));
        if (folders.size() == 1) {
            return (Folder) folders.get(0);
        }
        return null;
    }

    private RootFolder findRootFolder(EntityType entityType) {
        // A null result here makes findParentForNonFolder throw the resource-based error.
        return currentProject.getProject().getRootFolder(entityType);
    }

}

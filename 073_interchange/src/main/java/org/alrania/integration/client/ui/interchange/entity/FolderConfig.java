/*
 * Configures the folder entity type. It passes EntityType.Folder to the AbstractEntityConfig base,
 * returns the new-folder action given at construction, and creates no entity page.
 */
package org.alrania.integration.client.ui.interchange.entity;

import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;

public final class FolderConfig extends AbstractEntityConfig {

    private final ApplicationAction newFolderAction;

    public FolderConfig(ApplicationAction newFolderAction) {
        super(EntityType.Folder);
        this.newFolderAction = newFolderAction;
    }

    @Override
    protected ApplicationAction createNewEntityAction() {
        return newFolderAction;
    }

    @Override
    protected IntegrationEntityPage createNewPage(IntegrationEntity entity) {
        // Folders have no entity page, so null is returned for every folder.
        return null;
    }
}

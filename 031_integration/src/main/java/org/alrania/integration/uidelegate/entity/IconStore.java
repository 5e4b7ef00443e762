/*
 * Static shortcuts that pick an entity's icon set by its entity type and return the 16-pixel icon,
 * either the plain one or one chosen by validation status.
 */
package org.alrania.integration.uidelegate.entity;

import javax.swing.Icon;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;

public final class IconStore {

    /**
     * Gets a small default icon for non-decorated usage.
     */
    public static Icon defaultIcon(IntegrationEntity entity) {
        return getIcons(entity.getEntityType()).getDefaultIcon(EntityIcons.Size.SMALL);
    }

    private static EntityIcons getIcons(EntityType entityType) {
        return EntityIcons.forType(entityType);
    }

    public static EntityIcons getIcons(IntegrationEntity entity) {
        return getIcons(entity.getEntityType());
    }

    public static Icon validationDecoratedIcon(IntegrationEntity entity) {
        // A status outside VALID, INVALID and WARNING makes the category mapping throw.
        return getIcons(entity.getEntityType()).getIcon(EntityIcons.Category.fromValidationStatus(entity.getValidationStatus()), EntityIcons.Size.SMALL);
    }
}

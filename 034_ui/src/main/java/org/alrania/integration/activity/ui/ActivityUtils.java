/*
 * Static checks that decide which integration entities can act as activity subjects, and a mapping
 * from subject types to entity types.
 */
package org.alrania.integration.activity.ui;

import org.alrania.integration.activity.ActivitySubjectType;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;

public final class ActivityUtils
{
    public static boolean isValidType(IntegrationEntity entity) {
        // A folder is judged by the type of the items it holds. For example, a folder of
        // Operations is valid, while a folder whose item type is a wizard type is rejected even
        // though a wizard entity on its own is valid.
        if (entity instanceof Folder) {
            EntityType itemType = ((Folder) entity).getItemType();
            return !itemType.isWizardType() && isValidType(itemType);
        }
        return isValidType(entity.getEntityType());
    }

    public static boolean isValidType(EntityType type) {
        return type == EntityType.Project || type == EntityType.Operation
                || type.isWizardType();
    }

    public static EntityType toEntityType(ActivitySubjectType type) {
        switch (type) {
        case SERVER:
            // A server subject has no matching entity type, so callers must handle null.
            return null;
        case OPERATION:
            return EntityType.Operation;
        case FOLDER:
            return EntityType.Folder;
        case PROJECT:
            return EntityType.Project;
        default:
            throw new RuntimeException("Unexpected subject type: " + type);
        }
    }

    private ActivityUtils() {
    }
}

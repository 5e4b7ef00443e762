/*
 * Holds the project entity icon in three sizes as constants, each looked up once at class load.
 */
package org.alrania.integration.uidelegate.project;

import javax.swing.Icon;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.uidelegate.entity.EntityIcons;

public final class ProjectIcons {

    public static final Icon PROJECT_16 = getIcon(EntityIcons.Size.SMALL);
    public static final Icon PROJECT_24 = getIcon(EntityIcons.Size.MEDIUM);
    public static final Icon PROJECT_32 = getIcon(EntityIcons.Size.LARGE);

    /**
     * Each size takes the default icon that EntityIcons registers for the Project entity type.
     */
    private static Icon getIcon(final EntityIcons.Size size) {
        return EntityIcons.forType(EntityType.Project).getDefaultIcon(size);
    }

    private ProjectIcons() {
    }
}

/*
 * Adapts the icon set of one entity type, looked up once at construction, to the category icon
 * provider interface.
 */
package org.alrania.integration.client.ui.interchange;

import javax.swing.Icon;

import org.alrania.integration.client.ui.interchange.TopLevelEntityCategory.IconProvider;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.uidelegate.entity.EntityIcons;
import org.alrania.integration.uidelegate.entity.EntityIcons.Category;
import org.alrania.integration.uidelegate.entity.EntityIcons.Size;

public final class EntityTypeIconsProvider implements IconProvider {

    private final EntityIcons icons;

    public EntityTypeIconsProvider(String entityTypeName) {
        // The name must match an EntityType constant exactly; otherwise Enum.valueOf throws
        // IllegalArgumentException.
        this(EntityType.valueOf(entityTypeName));
    }

    public EntityTypeIconsProvider(EntityType entityType) {
        this.icons = EntityIcons.forType(entityType);
    }

    @Override
    public Icon getIcon(Size size, Category category) {
        // The interface takes size then category, while EntityIcons takes category then size, so
        // the arguments are swapped here.
        return icons.getIcon(category, size);
    }
}

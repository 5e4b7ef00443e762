package org.alrania.integration.client.ui.entity.selector;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.IntegrationProject;

/**
 * A UI for displaying a list of entities that the user can select from. The UI uses a {@link
 * EntityListSelector} to do this and allows the user to set a filter on its displayed entities.
 *
 * @param <T> The type of entities to be displayed.
 */
public class ExistingEntitySelectionListUi <T extends IntegrationEntity>
        extends ExistingEntitySelectionUi <T> {

    public ExistingEntitySelectionListUi (
            IntegrationProject project, Class <T> clazz, EntityType typeName) {
        super(project, clazz, typeName);
    }

    public ExistingEntitySelectionListUi (IntegrationProject project, Class <T> clazz,
            String typeName, String typeNamePlural) {
        super(project, clazz, typeName, typeNamePlural);
    }

    /**
     * typeNamePlural is not used here. This is called from the superclass constructor, so it may
     * rely only on its arguments and not on subclass fields.
     */
    @Override
    protected EntitySelector<T> createEntityDisplayer (
            IntegrationProject project, Class <T> clazz, String typeNamePlural) {
        return new EntityListSelector <T>(project, clazz);
    }
}

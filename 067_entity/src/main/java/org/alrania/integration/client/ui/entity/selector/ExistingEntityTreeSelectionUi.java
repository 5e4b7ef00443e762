package org.alrania.integration.client.ui.entity.selector;

import org.alrania.integration.client.ui.entity.tree.ProjectPathFilterFunction;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.IntegrationProject;

/**
 * A UI for displaying user selectable entities in a tree format, using a
 * {@link EntityTreeSelector}. The UI is similar to that produced by
 * {@link ExistingEntitySelectionListUi}, however the tree is shown with a titled toolbar and a
 * filter field that filters on the project path of an entity.
 *
 * @param <T> the type of entities to be displayed
 *
 * @see #ExistingEntityTreeSelectionUi(IntegrationProject, Class, EntityType)
 * @see #ExistingEntityTreeSelectionUi(IntegrationProject, Class, String, String)
 */
public final class ExistingEntityTreeSelectionUi <T extends IntegrationEntity>
        extends ExistingEntitySelectionUi <T> {

    public ExistingEntityTreeSelectionUi (IntegrationProject project, Class <T> clazz,
            EntityType type) {
        super(project, clazz, type);
    }

    public ExistingEntityTreeSelectionUi (IntegrationProject project, Class <T> clazz,
            String singular, String plural) {
        super(project, clazz, singular, plural);
    }

    /**
     * Called from the superclass constructor, so it uses only its arguments. The plural name
     * becomes the toolbar title.
     */
    @Override
    protected EntitySelector <T> createEntityDisplayer (IntegrationProject project,
            Class <T> clazz, String typeNamePlural) {
        EntityTreeSelector <T> tree = EntityTreeSelector.newTree(project, clazz);
        // The project root is hidden, so the top-level folders and entities appear as roots.
        tree.setProjectVisible(false);
        tree.setIncludeToolbar(true);
        tree.setToolbarTitle(typeNamePlural);
        // The toolbar's filter field matches entities by their path within the project. Its text
        // combines with any entity filter the base class sets.
        tree.setTreeFilterFunction(new ProjectPathFilterFunction(project));
        return tree;
    }
}

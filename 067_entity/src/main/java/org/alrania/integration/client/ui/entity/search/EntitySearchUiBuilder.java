/*
 * Creates search UIs for a project. Each configured search type is pointed at the project, then an
 * EntitySearchModel is built over the project's editable entities and the supported types and
 * wrapped in an EntitySearchUi.
 */
package org.alrania.integration.client.ui.entity.search;

import com.google.common.collect.ImmutableSet;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.project.IntegrationProject;

public final class EntitySearchUiBuilder {

    private final ImmutableSet<EntityType> supportedEntityTypes;
    private final SearchType[] searchTypes;

    public EntitySearchUiBuilder(Iterable<EntityType> supportedEntityTypes, SearchType[] searchTypes) {
        this.supportedEntityTypes = ImmutableSet.copyOf(supportedEntityTypes);
        this.searchTypes = searchTypes;
    }

    public EntitySearchUi buildSearchUi(IntegrationProject project) {
        EntitySearchModel model = createModel(project);
        return new EntitySearchUi(model);
    }

    private EntitySearchModel createModel(IntegrationProject project) {
        // Needed here because the model's project constructor does not call setProject. The same
        // SearchType instances go to every model this builder makes.
        prepareSearchTypes(project);

        return new EntitySearchModel(project, supportedEntityTypes, searchTypes);
    }

    private void prepareSearchTypes(IntegrationProject project) {
        for (SearchType type : searchTypes) {
            type.setProject(project);
        }
    }
}

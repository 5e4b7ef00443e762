/*
 * Groups what the UI needs to work with one entity type: creating and renaming entities, pages,
 * transforms, search data, tooltips and a value cache. UNCONFIGURED is a do-nothing
 * implementation. getType, newEntityAction, getEntityWizardFactory and getFactory return null
 * there. Its page factory, transforms and search data are NONE, empty or EMPTY values, and
 * renaming always fails. Code using a config must therefore handle those nulls.
 */
package org.alrania.integration.client.ui.interchange.entity;

import com.google.common.collect.ImmutableList;

import java.util.List;

import org.alrania.application.ui.action.ApplicationAction;
import org.alrania.integration.client.entity.search.SearchAndReplaceMetaData;
import org.alrania.integration.client.ui.entity.ProjectItemTransform;
import org.alrania.integration.client.ui.entity.search.SearchValuesCollector;
import org.alrania.integration.client.ui.entity.wizard.EntityWizardFactory;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.factory.IntegrationEntityFactory;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.uidelegate.entity.tooltip.IntegrationEntityToolTip;

public interface EntityConfig {

    EntityConfig UNCONFIGURED = new EntityConfig() {

        @Override
        public EntityType getType() {
            return null;
        }

        @Override
        public ApplicationAction newEntityAction() {
            return null;
        }

        @Override
        public EntityPageFactory getPageFactory() {
            return EntityPageFactory.NONE;
        }

        @Override
        public EntityRenamer getRenamer() {
            // A new renamer is created on each call, and it returns false for every entity and
            // name without changing anything.
            return new EntityRenamer() {

                @Override
                public boolean setNewName(IntegrationEntity entity, String name) {
                    return false;
                }
            };
        }

        @Override
        public List<? extends ProjectItemTransform> getTransformGenerators() {
            // An immutable empty list, so it cannot be added to.
            return ImmutableList.of();
        }

        @Override
        public EntityWizardFactory getEntityWizardFactory() {
            return null;
        }

        @Override
        public IntegrationEntityFactory getFactory() {
            return null;
        }

        @Override
        public SearchValuesCollector getSearchValuesCollector() {
            return SearchValuesCollector.EMPTY;
        }

        @Override
        public SearchAndReplaceMetaData getSearchAndReplaceMetaData() {
            return SearchAndReplaceMetaData.EMPTY;
        }

        @Override
        public IntegrationEntityToolTip getToolTip(IntegrationEntity entity) {
            // Builds a plain IntegrationEntityToolTip from the entity, with no type-specific
            // content.
            return new IntegrationEntityToolTip(entity);
        }

        @Override
        public void updateValueCache(IntegrationProject project) {
            // do nothing
        }
    };

    EntityType getType();

    ApplicationAction newEntityAction();

    EntityPageFactory getPageFactory();

    EntityRenamer getRenamer();

    List<? extends ProjectItemTransform> getTransformGenerators();

    EntityWizardFactory getEntityWizardFactory();

    IntegrationEntityFactory getFactory();

    SearchValuesCollector getSearchValuesCollector();

    SearchAndReplaceMetaData getSearchAndReplaceMetaData();

    IntegrationEntityToolTip getToolTip(IntegrationEntity entity);

    /**
     * Refreshes any cached values from the given project; UNCONFIGURED ignores the call.
     */
    void updateValueCache(IntegrationProject project);
}

/*
 * Creates the page shown for an integration entity.
 */
package org.alrania.integration.client.ui.interchange.entity;

import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.data.entity.IntegrationEntity;

public interface EntityPageFactory {

    /**
     * Returns null for every entity, so callers must accept that there is no page.
     */
    EntityPageFactory NONE = new EntityPageFactory() {

        @Override
        public IntegrationEntityPage createPage(IntegrationEntity entity) {
            return null;
        }
    };

    IntegrationEntityPage createPage(IntegrationEntity entity);
}

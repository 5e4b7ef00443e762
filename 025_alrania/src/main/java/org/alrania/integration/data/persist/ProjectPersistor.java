/*
 * Adds a separate step that saves project relations to entity saving; both steps may throw
 * InterchangeSavingException.
 */
package org.alrania.integration.data.persist;

import org.alrania.integration.data.entity.IntegrationEntity;

public interface ProjectPersistor extends EntityPersistor {

    @Override
    void save(IntegrationEntity entity) throws InterchangeSavingException;

    void saveProjectRelations() throws InterchangeSavingException;
}

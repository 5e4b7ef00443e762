/*
 * Declares a single save operation for an integration entity, plus a shared instance that stores
 * nothing.
 */
package org.alrania.integration.data.persist;

import org.alrania.integration.data.entity.IntegrationEntity;

public interface EntityPersistor {

    /**
     * Its save ignores the entity and never throws, for callers that need no storage.
     */
    EntityPersistor NONE = new EntityPersistor() {

        @Override
        public void save(IntegrationEntity entity) throws InterchangeSavingException {
        }
    };

    void save(IntegrationEntity entity) throws InterchangeSavingException;
}

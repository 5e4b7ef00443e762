package org.alrania.integration.data.entity;

/**
 * Resolves entity IDs to entities, for example while restoring dependent data.
 */
public interface IntegrationEntityLookup {

    /**
     * Resolves nothing: both methods always return null, for callers with no entities to resolve.
     */
    public static final IntegrationEntityLookup NULL = new IntegrationEntityLookup() {

        @Override
        public <T extends IntegrationEntity> T getEntity(IntegrationEntityId id, Class<T> expectedType) {
            return null;
        }

        @Override
        public IntegrationEntity getEntity(IntegrationEntityId id) {
            return null;
        }
    };

    /**
     * Retrieve entity by ID
     *
     * @param id The ID of the entity to retrieve
     * @return The entity with the specified ID if it exists, else {@code null}
     */
    IntegrationEntity getEntity(IntegrationEntityId id);

    /**
     * Retrieve entity by ID and check type
     *
     * @param id The ID of the entity to retrieve
     * @param expectedType The expected type of the entity
     * @param <T> The entity's type
     * @return The entity with the specified ID if it exists and is of the specified type, else {@code null}
     */
    <T extends IntegrationEntity> T getEntity(IntegrationEntityId id, Class<T> expectedType);
}

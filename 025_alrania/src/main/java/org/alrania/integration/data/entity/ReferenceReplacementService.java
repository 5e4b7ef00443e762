package org.alrania.integration.data.entity;

/**
 * 
 * After deserialization and other manipulations, an object graph may contain references
 * to entities, that existed before the manipulation but no longer exist after. This
 * service maps reference IDs to their corresponding current active entities.
 *
 */
public interface ReferenceReplacementService {

    /**
     * @return replacement for referenced ID.
     */
    public IntegrationEntity getReplacement(IntegrationEntityId referencedID);

    /**
     * @return Replacement for referenced ID and casted to the given class.
     * @throws ClassCastException if casting fails
     */
    public <T extends IntegrationEntity> T getReplacement(IntegrationEntityId referencedID, Class<T> clazz);

    public IntegrationEntityLookup getItemLookup();
}

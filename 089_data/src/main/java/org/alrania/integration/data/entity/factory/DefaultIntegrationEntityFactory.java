/*
 * Creates new entities of one entity type that is fixed at construction. createEntity asks
 * EntityTypeConfig for a fresh instance, marks it transient and gives it a default name relative
 * to the parent folder. A ClassNotFoundException from instantiation is rethrown as an
 * IntegrationEntityFactoryException with a readable message.
 */
package org.alrania.integration.data.entity.factory;

import com.google.common.base.Preconditions;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.metadata.EntityTypeConfig;

/**
 * Integration entity factory that works by creating a new instance of
 * the entity's class.
 */
public final class DefaultIntegrationEntityFactory implements IntegrationEntityFactory {

  private final EntityType type;

  public DefaultIntegrationEntityFactory(final EntityType type) {
    // A null type is rejected here, so createEntity never has to check it.
    this.type = Preconditions.checkNotNull(type, "type");
  }

  @Override
  public IntegrationEntity createEntity(final Folder parent) throws IntegrationEntityFactoryException {
    try {
      final IntegrationEntity newEntity = EntityTypeConfig.createNewEntity(type, "");
      customize(newEntity, parent);

      return newEntity;
    }
    catch (final ClassNotFoundException e) {
      return instantiationError(type, e);
    }
  }

  private void customize(final IntegrationEntity entity, final IntegrationEntity parent) {
    entity.setTransient(true);
    entity.setName(EntityFactoryUtils.getNewEntityName(entity, parent));
  }

  /**
   * Declared to return an entity only so that createEntity's catch block can return its result; it
   * always throws, so no value is ever returned.
   */
  private IntegrationEntity instantiationError(final EntityType type, final Exception cause) throws IntegrationEntityFactoryException {
    final String message = "The application is not configured to create new instances of type " + type.getDisplayName() + ". "
        + "Reported error:\n" + cause.getMessage();
    throw new IntegrationEntityFactoryException(message, cause);
  }
}

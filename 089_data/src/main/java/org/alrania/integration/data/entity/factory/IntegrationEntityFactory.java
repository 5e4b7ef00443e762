/*
 * Contract for creating a new entity for a given parent folder, with failures reported as
 * IntegrationEntityFactoryException.
 */
package org.alrania.integration.data.entity.factory;

import org.alrania.integration.data.entity.Folder;
import org.alrania.integration.data.entity.IntegrationEntity;

public interface IntegrationEntityFactory {

  IntegrationEntity createEntity(Folder parent) throws IntegrationEntityFactoryException;
}

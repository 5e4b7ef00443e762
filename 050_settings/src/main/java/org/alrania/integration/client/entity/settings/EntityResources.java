package org.alrania.integration.client.entity.settings;

import org.alrania.integration.data.entity.IntegrationEntity;

/**
 * Provides means to access the entity properties or resources
 */
public interface EntityResources
{
   /**
    * Returns the entity settings.
    */
   EntitySettings getSettings();
 
   /**
    * Returns the resource of an entity with a particular name. Do not call this method too often as a way of caching,
    * rather cache the result of this method instead.
    * 
    * @param entity the entity that owns the resource
    * @param name the name of the FileResource. The name may not start with .konga. because
    * the .konga. files are special files used by the client implementation.
    */
   FileResource getFileResource(IntegrationEntity entity, String name);
   
   /**
    * Export all the resources of an entity to another resource provider.
    */
   void export(IntegrationEntity entity, EntityResources target);
}

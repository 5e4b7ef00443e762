package org.alrania.integration.client.entity.settings;

import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.util.persist.Persistor;

/**
 * A class that enables storing per-entity settings to a persistent data storage.  
 */
public interface EntitySettings
{
   /**
    * Returns a settings interface specific to the given entity type (used when all entities of the type share some common
    * settings).
    */
   Persistor getClassSettings(EntityType type);
   
   /**
    * Returns the root-level persistor for an entity 
    */
   Persistor getEntitySettings(IntegrationEntity entity);
      
   /**
    * Deletes all settings belonging to an entity. If the entity does not exist, this method does nothing.
    */
   void deleteSettings(IntegrationEntity entity);
   
   /**
    * Writes the settings to the persistent storage. Until then, changes made through returned
    * persistors may exist only in memory.
    */
   void persist();
}

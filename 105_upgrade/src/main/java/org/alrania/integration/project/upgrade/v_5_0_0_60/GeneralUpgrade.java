/*
 * Passes one named string property of every entity of one class through CC.hide and marks each
 * changed entity deploy-dirty. Handler builds one instance per entity class and property with
 * create, then calls run once on the loaded project.
 */
package org.alrania.integration.project.upgrade.v_5_0_0_60;

import org.alrania.integration.data.CC;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.project.IntegrationProject;

/**
 * Hides the value of the given password property on all entities of the given class.
 */
final class GeneralUpgrade<T extends IntegrationEntity> {

   private final Class<T> entityClass;
   private final String propertyName;

   public static <E extends IntegrationEntity> GeneralUpgrade<E> create(final Class<E> entityClass,
			 final String propertyName) {

      return new GeneralUpgrade<E>(entityClass, propertyName);
   }

   private GeneralUpgrade(final Class<T> entityClass, final String propertyName) {
      this.entityClass = entityClass;
      this.propertyName = propertyName;
   }


   public void run(final IntegrationProject project) {

      for (T entity : project.getAllEntitiesOfClass(entityClass)) {
	 upgrade(entity);
      }
   }

   private void upgrade(final T entity) {

      synchronized (entity.getDataLock()) {
	 String password = entity.getProperty(propertyName);
	 // Entities without the property are left untouched and are not marked dirty; unlike the
	 // Salesforce upgrade, an empty string is not skipped here.
	 if (password == null) {
	    return;
	 }

	 entity.setProperty(propertyName, CC.hide(password));
	 entity.setDeployDirty(true);
      }
   }
}

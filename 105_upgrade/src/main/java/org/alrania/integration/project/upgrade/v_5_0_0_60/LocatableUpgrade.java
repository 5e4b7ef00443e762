/*
 * Passes the password property of each Source and Target location that is a LoginProtectedResource
 * through CC.hide. collectLocatables gathers both classes into one list, and run filters and locks
 * each location. upgrade changes the property and reports whether it did, so that run can mark the
 * owning entity deploy-dirty.
 */
package org.alrania.integration.project.upgrade.v_5_0_0_60;

import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;

import java.util.List;

import org.alrania.integration.data.CC;
import org.alrania.integration.data.Locatable;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.Source;
import org.alrania.integration.data.entity.Target;
import org.alrania.integration.data.location.DataLocation;
import org.alrania.integration.data.location.LoginProtectedResource;
import org.alrania.integration.data.project.IntegrationProject;

/**
 * Hides the passwords of the login protected locations of all sources and targets.
 */
final class LocatableUpgrade {

   public static void run(final IntegrationProject project) {

      List<Locatable> locatables = collectLocatables(project);

      for (Locatable locatable : locatables) {

	 DataLocation location = locatable.getLocation();
	 if (location instanceof LoginProtectedResource) {

	    boolean upgraded;
	    // Only the read and the write run under the location's lock. The dirty flag is then set on
	    // the owning entity rather than on the location, which assumes each Source and Target is
	    // an IntegrationEntity.
	    synchronized (location.getDataLock()) {
	       upgraded = upgrade((LoginProtectedResource) location);
	    }

	    if (upgraded) {
	       ((IntegrationEntity) locatable).setDeployDirty(true);
	    }
	 }
      }
   }

   private static List<Locatable> collectLocatables(final IntegrationProject project) {

      List<Locatable> result = Lists.newArrayList();

      Iterables.addAll(result, project.getAllEntitiesOfClass(Source.class));
      Iterables.addAll(result, project.getAllEntitiesOfClass(Target.class));

      return result;
   }

   private static boolean upgrade(final LoginProtectedResource resource) {

      // The cast holds because run only passes objects obtained from getLocation, which returns a
      // DataLocation.
      DataLocation location = (DataLocation) resource;
      String propertyName = resource.getPasswordPropertyName();

      String password = location.getProperty(propertyName);
      if (password == null) {
	 return false;
      }

      location.setProperty(propertyName, CC.hide(password));

      return true;
   }

   private LocatableUpgrade() {
   }
}

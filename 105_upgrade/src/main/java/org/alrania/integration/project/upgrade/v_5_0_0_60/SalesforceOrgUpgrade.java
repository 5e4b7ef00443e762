/*
 * Passes the password and security_token properties of every SalesforceConnector through CC.hide,
 * holding the connector's data lock across both. The connector is marked deploy-dirty if either
 * property changed.
 */
package org.alrania.integration.project.upgrade.v_5_0_0_60;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.data.CC;
import org.alrania.integration.data.entity.SalesforceConnector;
import org.alrania.integration.data.project.IntegrationProject;

final class SalesforceOrgUpgrade {

   public static void run(final IntegrationProject project) {

      for (SalesforceConnector salesforceConnector : project.getAllEntitiesOfClass(SalesforceConnector.class)) {
	 upgrade(salesforceConnector);
      }
   }

   private static void upgrade(final SalesforceConnector salesforceConnector) {

      synchronized (salesforceConnector.getDataLock()) {

	 boolean changed = false;

	 // The non-short-circuit |= still processes the second property even when the first one has
	 // already changed.
	 changed |= upgradeProperty(salesforceConnector, "password");
	 changed |= upgradeProperty(salesforceConnector, "security_token");

	 if (changed) {
	    salesforceConnector.setDeployDirty(true);
	 }
      }
   }

   // returns true if the property value was hidden
   private static boolean upgradeProperty(final SalesforceConnector salesforceConnector, final String propertyName) {

      String password = salesforceConnector.getProperty(propertyName);
      // Null and empty values are both skipped, so a connector without credentials stays clean.
      if (StringUtils.isEmpty(password)) {
	 return false;
      }

      salesforceConnector.setProperty(propertyName, CC.hide(password));

      return true;
   }

   private SalesforceOrgUpgrade() {
   }
}

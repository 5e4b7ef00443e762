/*
 * Runs the project upgrade for this version step in two phases. preLoading decides how loading
 * proceeds, and postLoading applies the password rewrites to the loaded project. The automatic
 * flag comes from HandlerFactory and cuts the pre-load step short.
 */
package org.alrania.integration.project.upgrade.v_5_0_0_60;

import org.alrania.integration.client.project.ProjectFile;
import org.alrania.integration.client.project.ProjectVersionHandler;
import org.alrania.integration.client.project.UpgradeStrategy;
import org.alrania.integration.data.entity.EmailMessage;
import org.alrania.integration.data.entity.WebServiceCall;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.project.upgrade.DefaultPreLoader;

final class Handler implements ProjectVersionHandler {

   private final boolean automatic;

   public Handler(final boolean automatic) {
      this.automatic = automatic;
   }

   @Override
   public PreLoadingResult preLoading(final String projectName, final ProjectFile projectFile,
	 final UpgradeStrategy upgradeStrategy) {

      // When the flag is set, no DefaultPreLoader is created and AUTOMATIC is returned directly.
      if (automatic) {
	 return PreLoadingResult.AUTOMATIC;
      }

      DefaultPreLoader preLoader = new DefaultPreLoader(projectName, projectFile, upgradeStrategy);
      preLoader.run();

      // The result is read only after run has completed.
      return preLoader.getResult();
   }

   @Override
   public boolean postLoading(final IntegrationProject project, final ProjectFile projectFile) {

      // Four upgrades run in sequence, each on its own entity classes or property. True is
      // returned whether or not any entity changed.
      LocatableUpgrade.run(project);
      SalesforceOrgUpgrade.run(project);

      GeneralUpgrade.create(EmailMessage.class, "account_password").run(project);

      GeneralUpgrade.create(WebServiceCall.class, "httppassword").run(project);

      return true;
   }
}

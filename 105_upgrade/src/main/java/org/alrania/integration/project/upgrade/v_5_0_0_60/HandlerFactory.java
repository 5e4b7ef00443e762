package org.alrania.integration.project.upgrade.v_5_0_0_60;

import org.alrania.application.VersionFactory;
import org.alrania.integration.client.info.ClientInfo;
import org.alrania.integration.client.project.ProjectVersionHandler;
import org.alrania.integration.client.project.ProjectVersionHandlerFactory;
import org.alrania.util.version.Version;

public final class HandlerFactory implements ProjectVersionHandlerFactory {

   /**
    * Read once when the factory is constructed, so every handler it creates shares the same
    * data-loader decision.
    */
   private final boolean automatic = ClientInfo.isDataLoader();

   @Override
   public Version getLastVersion() {
      return VersionFactory.newVersion(5, 0, 0, 59);
   }

   @Override
   public boolean handlesAllEarlierVersions() {
      return false;
   }

   @Override
   public ProjectVersionHandler getHandler() {
      return new Handler(automatic);
   }
}

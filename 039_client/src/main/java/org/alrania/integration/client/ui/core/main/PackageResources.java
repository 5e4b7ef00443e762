/*
 * Holds the localized strings for this package's screens. Each nested class looks up its strings
 * by key through CoreResources once, when that class is first initialized, and keeps them in
 * constants. The private constructor means the class is never instantiated.
 */
package org.alrania.integration.client.ui.core.main;

import org.alrania.integration.client.ui.core.resources.CoreResources;

final class PackageResources {
  
  /**
   * Caption and label texts for an about dialog and its session-details entry.
   */
  static class AboutDialog {
    static final String VERSION           = CoreResources.getString("AboutDialog.Version");
    static final String CLIENT_ID         = CoreResources.getString("AboutDialog.ClientId");
    static final String BUILD_TIMESTAMP   = CoreResources.getString("AboutDialog.BuildTimestamp");
    static final String ON_THE_WEB        = CoreResources.getString("AboutDialog.OnTheWeb");
    static final String HOMEPAGE          = CoreResources.getString("AboutDialog.Homepage");
    static final String FORUM             = CoreResources.getString("AboutDialog.Forum");
    static final String SESSION_DETAILS             = CoreResources.getString("AboutDialog.SessionDetails");
    static final String SESSION_DETAILS_TITLE       = CoreResources.getString("AboutDialog.SessionDetails.Title");
  }
  
  
  /**
   * Row captions read by SessionDetailsUi for startup time, application directory, platform and
   * system properties.
   */
  static class SessionDetails {
    static final String STARTUP  = CoreResources.getString("SessionDetails.Startup");
    static final String APPDIR   = CoreResources.getString("SessionDetails.AppDir");
    static final String PLATFORM = CoreResources.getString("SessionDetails.Platform");
    static final String SYSTEM   = CoreResources.getString("SessionDetails.System");
  }
    
  
  /**
   * Defaults shown by ConnectionStatusPanel while disconnected: the server text and the user text.
   */
  static class ConnectionStatus {
    static final String NOT_CONNECTED = CoreResources.getString("ConnectionStatus.NotConnected");
    static final String NONE          = CoreResources.getString("ConnectionStatus.None");
  }
  
  
  private PackageResources() {}
  
}

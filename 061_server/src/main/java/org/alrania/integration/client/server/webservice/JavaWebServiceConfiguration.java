/*
 * Configuration for web services under /axis/services/. It rewrites the logged-in server name to
 * use the default port from ServerPorts, and it trims the RemoteException class prefix from server
 * error messages.
 */
package org.alrania.integration.client.server.webservice;

import java.rmi.RemoteException;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.client.server.ServerPorts;

public final class JavaWebServiceConfiguration extends WebServiceConfiguration {

  public JavaWebServiceConfiguration(ServerManager serverManager, ServerPorts serverPorts,
      WebServiceConfigurationCallback configCallback) {
    super("/axis/services/", "Alrania Tomcat Server", serverManager, serverPorts, configCallback);
  }

  @Override
  public String getServerName() {
    String serverName = super.getServerName(); 
    // A null name means no login yet; it is passed through so that configureWebservice raises its
    // own error.
    if (serverName != null) {
      serverName = replaceJavaPort(serverName);
    }
    return serverName;
  }
  
  @Override
  protected String getServerErrorMessage(RemoteException e) {
    String serverErrorMessage = super.getServerErrorMessage(e);

    String errorMessage = "java.rmi.RemoteException: ";
    // Keeps only the text after the first "java.rmi.RemoteException: " prefix; messages without it
    // are returned as built by the base class.
    if (serverErrorMessage.contains(errorMessage)) {
      return StringUtils.substringAfter(serverErrorMessage, errorMessage);
    }

    return serverErrorMessage;
  }

  /**
   * Keeps everything before the last colon and appends the default https or http port. For
   * example, "host:1234" becomes "host:" plus that port, and a name with no colon keeps its whole
   * text with the port appended.
   */
  public String replaceJavaPort(String serverName) {
    String stripped = StringUtils.substringBeforeLast(serverName, ":");

    ServerPorts ports = getServerPorts();
    int port = isUsingHttps() ? ports.getDefaultHttpsPort() : ports.getDefaultPort();

    return stripped + ":" + port;
  }

}

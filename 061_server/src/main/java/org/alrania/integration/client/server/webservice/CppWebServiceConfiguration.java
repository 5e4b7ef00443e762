/*
 * Web service configuration whose endpoints live under the /axis/ path and whose
 * connection-failure text names its own service. All other behaviour is inherited unchanged.
 */
package org.alrania.integration.client.server.webservice;

import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.client.server.ServerPorts;

public final class CppWebServiceConfiguration extends WebServiceConfiguration {

  public CppWebServiceConfiguration(ServerManager serverManager, ServerPorts serverPorts,
      WebServiceConfigurationCallback configCallback) {
    super("/axis/", "Alrania Apache Server", serverManager, serverPorts, configCallback);
  }

}

/*
 * Receives the extra key-value pairs a server returned at login, together with that server, and
 * may fail with a server exception.
 */
package org.alrania.integration.client.server.login;

import java.util.Map;

import org.alrania.integration.client.server.IntegrationServerException;
import org.alrania.integration.client.server.ServerInfo;

public interface LoginKeyValuesHandler {

  /**
   * Shared handler that ignores the pairs.
   */
  public static final LoginKeyValuesHandler DO_NOTHING = new LoginKeyValuesHandler() {

    @Override
    public void handle(ServerInfo server, Map<String, String> keyValues)
        throws IntegrationServerException {}
  };

  void handle(ServerInfo server, Map<String, String> keyValues) throws IntegrationServerException;
}

/*
 * Hook that WebServiceConfiguration calls before each web service call to make sure a login
 * exists; cancel and failure are reported through the CallbackResult.
 */
package org.alrania.integration.client.server.webservice;

import org.alrania.system.callback.CallbackResult;

public interface WebServiceConfigurationCallback {

  /**
   * Checks whether we have logged in to the server.
   */
  boolean assureThatWeHaveLoggedIn(CallbackResult cb);

}

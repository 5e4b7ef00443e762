/*
 * Callback for the outcome of a login attempt: success with the server, credentials and user,
 * rejected credentials, or any other failure; cancellation comes from the parent callback type.
 */
package org.alrania.integration.client.server.login;

import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.user.User;

public interface LoginCallback extends ServerCallback {

  void loginSucceeded(ServerInfo server, LoginCredentials loginCredentials, User user);

  void invalidCredentials(InvalidCredentialsException why);

  void caught(Throwable cause);

  /**
   * No-op base, so listeners override only the outcomes they need.
   */
  abstract class Adapter implements LoginCallback {

    @Override
    public void cancelled() {}

    @Override
    public void loginSucceeded(ServerInfo server, LoginCredentials loginCredentials, User user) {}

    @Override
    public void invalidCredentials(InvalidCredentialsException why) {}

    @Override
    public void caught(Throwable cause) {}
  }
}

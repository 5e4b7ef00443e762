/*
 * Entry point for logging in and out, holding the connection configuration, a server to use next,
 * and registered listeners and callbacks for login outcomes.
 */
package org.alrania.integration.client.server.login;

import org.alrania.integration.client.server.login.event.LoginListener;

public interface LoginService {

  void login(LoginCredentials loginCredentials);

  void logout();

  LoginConfiguration getConfiguration();

  void setNextServerToLoginTo(String server);

  String getNextServerToLoginTo();

  void addLoginListener(LoginListener listener);

  void removeLoginListener(LoginListener listener);

  void addCallback(LoginCallback callback);

  void removeCallback(LoginCallback callback);

  void cancelled();
}

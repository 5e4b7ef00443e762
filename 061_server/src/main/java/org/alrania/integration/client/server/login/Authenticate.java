/*
 * Server call that checks login credentials, returning the server's answer or throwing when
 * credentials are rejected or the call fails.
 */
package org.alrania.integration.client.server.login;

import org.alrania.integration.client.server.IntegrationServerException;
import org.alrania.integration.client.server.ServerCall;

public interface Authenticate extends ServerCall {

  AuthenticateResult login(LoginCredentials credentials)
      throws InvalidCredentialsException, IntegrationServerException;
}

/*
 * Receives the outcome of LicenseService.activateLicense through three methods: success with the
 * server's info, a failure message, or rejected login credentials.
 */
package com.alrania.integration.license.server;

import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.login.InvalidCredentialsException;

public interface ActivateLicenseCallback extends ServerCallback {

    void licenseWasActivated(ServerInfo serverInfo);

    void activationError(String message);

    void invalidCredentials(InvalidCredentialsException exception);
}

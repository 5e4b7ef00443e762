/*
 * Receives the result of LicenseService.getLicenseKeyGenerationInfo: either the generation info or
 * an exception for invalid credentials.
 */
package com.alrania.integration.license.server;

import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.client.server.login.InvalidCredentialsException;

public interface GetLicenseKeyGenerationInfoCallback extends ServerCallback {

    void licenseKeyGenerationInfoReceived(LicenseKeyGenerationInfo info);

    void invalidCredentials(InvalidCredentialsException exception);
}

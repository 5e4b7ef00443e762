/*
 * Receives the result of LicenseService.getLicenseAgreement: either the agreement as an HTML
 * string, an error message, or an invalid-credentials exception.
 */
package com.alrania.integration.license.server;

import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.client.server.login.InvalidCredentialsException;

public interface GetLicenseAgreementCallback extends ServerCallback {

    void gotLicenseAgreement(String html);

    void licenseError(String message);

    void invalidCredentials(InvalidCredentialsException exception);
}

/*
 * Declares license operations against a server: fetching key generation info, fetching the
 * agreement text for a locale, activating a key, and checking the license. Each takes login
 * credentials and returns void, reporting back through its own callback type.
 */
package com.alrania.integration.license.server;

import org.alrania.integration.client.server.ServerCall;
import org.alrania.integration.client.server.login.LoginCredentials;

public interface LicenseService extends ServerCall {

    void getLicenseKeyGenerationInfo(LoginCredentials credentials, GetLicenseKeyGenerationInfoCallback callback);

    void getLicenseAgreement(String locale, LoginCredentials credentials, GetLicenseAgreementCallback callback);

    void activateLicense(String licenseKey, LoginCredentials credentials, ActivateLicenseCallback callback);

    void checkLicense(LoginCredentials credentials, CheckLicenseCallback callback);
}

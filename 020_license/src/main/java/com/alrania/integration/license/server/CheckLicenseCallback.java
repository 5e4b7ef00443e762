/*
 * Receives the result of LicenseService.checkLicense: the license information together with a set
 * of login credentials.
 */
package com.alrania.integration.license.server;

import com.alrania.integration.license.LicenseInfo;

import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.client.server.login.LoginCredentials;

public interface CheckLicenseCallback extends ServerCallback {

    void receivedInfo(LicenseInfo info, LoginCredentials credentials);
}

/*
 * Requests the installed license once credentials are available. When getCredentials yields null,
 * for example when the login dialog returns none, the callback's cancelled method is called and
 * the service is never contacted.
 */
package com.alrania.integration.license.client.ui.actions;

import com.alrania.integration.license.server.CheckLicenseCallback;
import com.alrania.integration.license.server.LicenseService;

import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.client.server.login.LoginCredentials;

public final class CheckLicenseCall extends AbstractLicenseServiceCall {

	public CheckLicenseCall(LicenseService service, ServerManager serverManager) {
		super(service, serverManager);
	}
	
	public void makeCall(CheckLicenseCallback callback) {
		LoginCredentials credentials = getCredentials();
        if (credentials != null) {
            getLicenseService().checkLicense(credentials, callback);
        } else {
            callback.cancelled();
        }
	}
}

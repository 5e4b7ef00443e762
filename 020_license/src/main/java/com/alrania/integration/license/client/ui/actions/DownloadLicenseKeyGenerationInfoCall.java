/*
 * Fetches the license key generation info using the resolved credentials, or calls cancelled
 * without contacting the service when none are obtained. Callers may preset credentials through
 * the inherited setServerCredentials, as DownloadLicenseKeyGenerationInfoAction's job does.
 */
package com.alrania.integration.license.client.ui.actions;

import com.alrania.integration.license.server.GetLicenseKeyGenerationInfoCallback;
import com.alrania.integration.license.server.LicenseService;

import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.client.server.login.LoginCredentials;

final class DownloadLicenseKeyGenerationInfoCall extends AbstractLicenseServiceCall {

	public DownloadLicenseKeyGenerationInfoCall(LicenseService service, ServerManager serverManager) {
		super(service, serverManager);
	}
	
	public void makeCall(GetLicenseKeyGenerationInfoCallback callback) {
		LoginCredentials credentials = getCredentials();
		if (credentials != null) {
			getLicenseService().getLicenseKeyGenerationInfo(credentials, callback);
		} else {
			callback.cancelled();
		}
	}
}

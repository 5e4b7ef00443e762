/*
 * Activates a license key only after credentials are obtained and the license agreement gate
 * answers AGREED. A null credential or any other answer calls callback.cancelled instead, and the
 * license service is never contacted.
 */
package com.alrania.integration.license.client.ui.actions;

import com.alrania.integration.license.server.ActivateLicenseCallback;
import com.alrania.integration.license.server.LicenseService;

import org.alrania.application.ui.NonBlockingAlert;
import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.client.server.login.LoginCredentials;

final class ActivateLicenseCall extends AbstractLicenseServiceCall {

	public ActivateLicenseCall(LicenseService service, ServerManager serverManager) {
		super(service, serverManager);
	}

	public void makeCall(String licenseKey, ActivateLicenseCallback callback) {
		LoginCredentials credentials = getCredentials();
        if (credentials == null || !isLicenseAgreementAccepted(licenseKey, credentials)) {
            callback.cancelled();
            return;
        }

        getLicenseService().activateLicense(licenseKey, credentials, callback);
	}

	/**
	 * Builds a fresh dialog question and gate for each call. Only AGREED returns true.
	 * DID_NOT_AGREE also shows a warning alert, while INVALID_CREDENTIALS and ERROR return false
	 * with no alert from this method.
	 */
	private boolean isLicenseAgreementAccepted(String licenseKey, LoginCredentials credentials) {
		LicenseAgreementDialogQuestion question = new LicenseAgreementDialogQuestion();
		LicenseAgreementGate gate = new LicenseAgreementGate(getLicenseService(), question);
		LicenseAgreementAnswer answer = gate.isAgreementAccepted(licenseKey, credentials);
		if (answer == LicenseAgreementAnswer.DID_NOT_AGREE) {
			NonBlockingAlert.warning("The license was not activated.", "License Not Activated");
		}
		return (answer == LicenseAgreementAnswer.AGREED);
	}
}

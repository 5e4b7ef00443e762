/*
 * Builds and opens the dialog for one license on demand, choosing the message from its state; one
 * RequestNewLicenseAction, made at construction, serves both message and dialog, and
 * setServerCredentials configures that shared instance.
 */
package com.alrania.integration.license.client.ui;

import com.google.common.base.Preconditions;
import com.alrania.integration.license.LicenseInfo;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.ui.Alert;
import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.client.server.login.LoginCredentials;
import org.alrania.ui.wait.WaitService;

/** Displays the license information in a message dialog. */
public final class LicenseInfoDisplayer {

	private final LicenseInfo info;
	private final RequestNewLicenseAction newLicenseRequest;

	public LicenseInfoDisplayer(ServerManager serverManager, LicenseInfo info, WaitService waitService) {
		Preconditions.checkNotNull(info, "info");
		this.info = info;

		newLicenseRequest = new RequestNewLicenseAction(serverManager, waitService);
	}


	public void setServerCredentials(LoginCredentials serverCredentials) {
		newLicenseRequest.setServerCredentials(serverCredentials);
	}


	/** Displays the license info in a dialog. */
	public void display() {
		// A null result means createUi has already shown its own warning, so nothing more opens.
		LicenseMessage message = createUi();
		if (message != null) {
			openDialog(message);
		}
	}

	/**
	 * Checks run in order: expired, trial, a commercial license with a date split by the warning
	 * threshold, then no date. Messages with time to spare or no expiry get no request action. A
	 * perpetual license reaches the last branch because its stored date is null; any other license
	 * there shows a warning and returns null.
	 */
	public LicenseMessage createUi() {
		LicenseMessage message;
		boolean needsRequestAction = true;

		if (info.hasExpired()) {
			message = new LicenseExpiredMessage(info);

		} else if (info.isTrial()) {
			message = new TrialLicenseMessage(info);

		} else if (StringUtils.isNotEmpty(info.getExpirationDate())) { // a commercial license
			if (Utils.isExpirationDateWithinWarningTreshold(info)) {
				message = new ExpiringLicenseMessage(info);

			} else {
				message = new PlentyOfTimeLeftMessage(info);
				needsRequestAction = false;
			}

		} else { // no expiration date: only valid for a perpetual license
			if (info.isPerpetual()) {
				message = new PerpetualLicenseMessage(info);
				needsRequestAction = false;

			} else {
				Alert.warning("The server returned information that confused the client. Please contact Alrania support for questions about your license.", "No License Info Available");
				return null;
			}
		}

		if (needsRequestAction) {
			message.setRequestNewLicenseAction(newLicenseRequest);
		}

		return message;
	}

	private void openDialog(LicenseMessage message) {
		LicenseMessageDialog dialog = new LicenseMessageDialog(message);
		dialog.setRequestNewLicenseAction(newLicenseRequest);
		dialog.setPreferenceKey(LicenseInfoDisplayer.class);

		dialog.open();
	}
}

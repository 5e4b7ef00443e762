/*
 * Handles license data arriving at login: the key values become a LicenseInfo, and its state picks
 * the notice passed to the messenger. Perpetual licenses get nothing, expired ones always get the
 * expired notice followed by a ServerLicenseException, and valid trial or commercial licenses get
 * their notice only when the current policy approves it. Malformed license values already fail
 * while the LicenseInfo is built, before any notice.
 */
package com.alrania.integration.license.client;

import com.google.common.base.Preconditions;
import com.alrania.integration.license.ExpiringLicenseMessagePolicy;
import com.alrania.integration.license.LicenseInfo;
import com.alrania.integration.license.LicenseMessenger;

import java.util.Map;

import org.alrania.integration.client.server.IntegrationServerException;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.ServerLicenseException;
import org.alrania.integration.client.server.login.LoginKeyValuesHandler;

public final class LicenseInfoHandler implements LoginKeyValuesHandler {

	private final LicenseMessenger messenger;
	private ExpiringLicenseMessagePolicy aboutToExpirePolicy;



	public LicenseInfoHandler(LicenseMessenger messenger) {
		this.messenger = Preconditions.checkNotNull(messenger, "messenger");

		// Until a caller sets another policy, about-to-expire notices stay hidden.
		aboutToExpirePolicy = ExpiringLicenseMessagePolicy.NEVER_SHOW_MESSAGE;
	}


	@Override
	public void handle(ServerInfo serverInfo, Map<String, String> keyValues) throws IntegrationServerException {
		LicenseInfo info = new LicenseInfo(serverInfo, keyValues);
		displayLicenseInfo(info);
	}


	private void displayLicenseInfo(LicenseInfo info) throws ServerLicenseException {
		if (info.isPerpetual()) {
			// no need to "nag" the user

		} else if (info.hasExpired()) {
			messenger.showLicenseExpiredMessage(info); // the expired license message is always shown
			// Thrown after the notice is requested, so the user is told why handle fails.
			throw new ServerLicenseException("The trial period has expired.");

		} else if (info.isTrial()) { // a trial license
			if (aboutToExpirePolicy.shouldMessageBeShown(info)) {
				messenger.showTrialLicenseMessage(info);
			}

		} else { // a commercial license
			if (aboutToExpirePolicy.shouldMessageBeShown(info)) {
				messenger.showCommercialLicenseAlmostExpiredMessage(info);
			}
		}
	}


	// setters

	public void setExpiringLicenseMessagePolicy(ExpiringLicenseMessagePolicy aboutToExpirePolicy) {
		// Takes effect from the next handle call; the value is stored without a null check.
		this.aboutToExpirePolicy = aboutToExpirePolicy;
	}

}

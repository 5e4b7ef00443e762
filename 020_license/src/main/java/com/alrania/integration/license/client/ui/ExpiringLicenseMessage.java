/*
 * Warning message for a license not yet expired whose expiration falls within the warning
 * threshold, showing remaining days, license details and the request-new-license box.
 */
package com.alrania.integration.license.client.ui;

import com.alrania.integration.license.LicenseInfo;

import org.alrania.application.ui.look.AlertIcons;
import org.alrania.ui.layout.OneColumnPanel;

final class ExpiringLicenseMessage extends LicenseMessage {

	public ExpiringLicenseMessage(LicenseInfo info) {
		super(info, "License About To Expire", AlertIcons.WARNING);
		// Checked only when assertions are enabled.
		assert Utils.isExpirationDateWithinWarningTreshold(info);
		assert !info.hasExpired();
	}


	@Override
	protected void layoutMessage(OneColumnPanel mainPanel) {
		mainPanel.add(getMessage());
		layoutLicenseDetails(mainPanel);
		layoutRequestNewLicenseBox(mainPanel);
	}

	@Override
	protected String getMessage() {
		int remainingDays = getInfo().getRemainingDays();
		// Example: 0 gives 'today', 1 'tomorrow', 12 'in 12 days'.
		switch (remainingDays) {
		case 0:
			return "The Alrania server license will expire today.";
		case 1:
			return "The Alrania server license will expire tomorrow.";
		default:
			return "The Alrania server license will expire in " + remainingDays + " days.";
		}
	}

}

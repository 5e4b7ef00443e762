/*
 * Error message for an expired license, laid out as a caption, the license details and the
 * request-new-license box.
 */
package com.alrania.integration.license.client.ui;

import com.google.common.base.Preconditions;
import com.alrania.integration.license.LicenseInfo;

import org.alrania.application.ui.look.AlertIcons;
import org.alrania.ui.layout.OneColumnPanel;

final class LicenseExpiredMessage extends LicenseMessage {

	public LicenseExpiredMessage(LicenseInfo info) {
		super(info, "License Expired", AlertIcons.ERROR);
		// Unlike the assertions in the expiring message, this check always runs and throws
		// IllegalArgumentException for a license that has not expired.
		Preconditions.checkArgument(info.hasExpired(), "info does not represent an expired license");
	}


	@Override
	protected String getMessage() {
		return "The license on the Alrania server has expired. The server does not accept new connections.";
	}

	@Override
	protected void layoutMessage(OneColumnPanel mainPanel) {
		mainPanel.add(new CaptionArea(getMessage()));
		layoutLicenseDetails(mainPanel);
		layoutRequestNewLicenseBox(mainPanel);
	}

}

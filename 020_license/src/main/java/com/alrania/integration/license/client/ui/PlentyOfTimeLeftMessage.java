/*
 * Informational notice for a license that is neither expired nor inside the warning threshold,
 * showing the remaining day count and the license details.
 */
package com.alrania.integration.license.client.ui;

import com.alrania.integration.license.LicenseInfo;

import org.alrania.application.ui.look.AlertIcons;
import org.alrania.ui.layout.OneColumnPanel;

final class PlentyOfTimeLeftMessage extends LicenseMessage {

    public PlentyOfTimeLeftMessage(LicenseInfo info) {
        super(info, "License Info", AlertIcons.INFO);
        // These checks run only when assertions are enabled; otherwise any license is accepted.
        assert !Utils.isExpirationDateWithinWarningTreshold(info);
        assert !info.hasExpired();
    }

    @Override
    protected String getMessage() {
        return "You still have " + getInfo().getRemainingDays() + " days left on the license.";
    }
    
    @Override
    protected void layoutMessage(OneColumnPanel canvas) {
        canvas.add(getMessage());
        layoutLicenseDetails(canvas);
    }
}

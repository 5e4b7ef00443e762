/*
 * Notice for a license that never expires, showing a fixed sentence and the license details, with
 * no request box.
 */
package com.alrania.integration.license.client.ui;

import com.google.common.base.Preconditions;
import com.alrania.integration.license.LicenseInfo;

import org.alrania.application.ui.look.AlertIcons;
import org.alrania.ui.layout.OneColumnPanel;

final class PerpetualLicenseMessage extends LicenseMessage {

    public PerpetualLicenseMessage(LicenseInfo info) {
        super(info, "Perpetual License", AlertIcons.INFO);
        // Guava throws IllegalArgumentException here when the license is not perpetual, after the
        // base constructor has already run.
        Preconditions.checkArgument(info.isPerpetual(), "info does not represent a perpetual license");
    }

    @Override
    protected void layoutMessage(OneColumnPanel canvas) {
        canvas.add(getMessage());
        layoutLicenseDetails(canvas);
    }
    
    @Override
    protected String getMessage() {
        return "The Alrania server is running on a perpetual license that never expires.";
    }
}

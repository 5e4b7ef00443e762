/*
 * Trial license notice showing the days left, the license details, the request box if an action
 * was set, and optionally a "do not show again" checkbox. The checkbox exists only when a
 * preference is supplied. Ticking it writes the inverse of its state to that preference, so the
 * preference means "show this message".
 */
package com.alrania.integration.license.client.ui;

import com.google.common.base.Preconditions;
import com.alrania.integration.license.LicenseInfo;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

import org.alrania.application.prefs.BooleanPreference;
import org.alrania.application.ui.look.AlertIcons;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.widget.button.KongaCheckBox;

final class TrialLicenseMessage extends LicenseMessage {

    private final BooleanPreference showMessagePref;
    /**
     * Null when no preference is given, in which case layoutDoNotShowAgain skips it.
     */
    private final JCheckBox doNotShowAgainCheck;
    
    public TrialLicenseMessage(LicenseInfo info) {
        this(info, null);
    }
    
    public TrialLicenseMessage(LicenseInfo info, BooleanPreference showMessagePref) {
        super(info, "Trial License", AlertIcons.INFO);
        Preconditions.checkArgument(info.isTrial(), "info does not represent a trial license");
        this.showMessagePref = showMessagePref;
        // The preference field is assigned first because creating the checkbox relies on it.
        this.doNotShowAgainCheck = showMessagePref != null ? createDoNotShowAgainCheck() : null;
    }
    
    private final JCheckBox createDoNotShowAgainCheck() {
        assert showMessagePref != null;
        JCheckBox check = new KongaCheckBox(ApplicationResources.STRINGS.getString("DoNotShowAgain"));
        check.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                JCheckBox check = (JCheckBox) e.getSource();
                boolean value = check.isSelected();
                // Ticked means do not show, so the preference becomes false; unticking sets it
                // back to true.
                showMessagePref.set(!value);
            }
        });
        return check;
    }

    @Override
    protected void layoutMessage(OneColumnPanel canvas) {
        // The call order sets the vertical order: message, details, request box, then the checkbox
        // at the bottom.
        canvas.add(getMessage());
        layoutLicenseDetails(canvas);
        layoutRequestNewLicenseBox(canvas);
        layoutDoNotShowAgain(canvas);
    }
    
    @Override
    protected String getMessage() {
        int days = getInfo().getRemainingDays();
        // Example: 0 gives "today", 1 gives "tomorrow" and 5 gives "in 5 days"; any other value,
        // negatives included, uses the count.
        switch(days) {
        case 0: return "The Alrania server trial license will expire today.";
        case 1: return "The Alrania server trial license will expire tomorrow.";
        default: return "The Alrania server trial license will expire in " + days + " days.";
        }
    }

    private void layoutDoNotShowAgain(OneColumnPanel canvas) {
        if (doNotShowAgainCheck != null) {
            canvas.add(doNotShowAgainCheck);
        }
    }
}

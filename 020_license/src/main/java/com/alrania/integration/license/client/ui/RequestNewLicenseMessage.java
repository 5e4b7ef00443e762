/*
 * Titled box telling the user how to request a new license: a caption, the request email address
 * in blue, and, when an action is set, a control for the Request License dialog. Its plain-text
 * form, used when a license notice is copied, holds only the caption and the address.
 */
package com.alrania.integration.license.client.ui;

import java.awt.Color;

import javax.swing.Action;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.system.SystemUtils;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.layout.OneColumnPanel;
import org.alrania.ui.style.TextStyle;
import org.alrania.ui.widget.panel.InvisiblePanel;

final class RequestNewLicenseMessage implements UiProvider {

    private Action requestLicenseAction;
    /**
     * Shared by the drawn label and the copied text, so both read the same.
     */
    private final String caption = "To request a new license, open the Request License dialog, or send an email to:";

    public void setRequestLicenseAction(Action requestLicenseAction) {
        this.requestLicenseAction = requestLicenseAction;
    }
    
    @Override
    public void decorate(UiCanvas canvas) {
        OneColumnPanel panel = new OneColumnPanel().withInsets(0, 0, 10, 0).withBorder(StyleSheet.getDefaultTitleBorder("Request New License"));
        panel.setWeightX(1f);
        panel.add(caption);
        panel.add(TextStyle.newColor(TextStyles.DefaultText, Color.BLUE).makeLabel(LicenseRequestEmail.EMAIL));
        // Without an action, only the caption and the address are shown.
        if (requestLicenseAction != null) {
            panel.add(InvisiblePanel.of(requestLicenseAction));
        }
        panel.decorate(canvas);
    }

    @Override
    public void requestFocus() {
    }
    
    public String getTextToCopy() {
        StringBuilder buf = new StringBuilder(caption);
        buf.append(SystemUtils.LINE_SEPARATOR)
            .append(LicenseRequestEmail.EMAIL);
        return buf.toString();
    }
}

/*
 * Builds the About dialog's logo from the splash-screen UI with no version, no border and a
 * reflected logo, wrapped in a panel with a two-pixel black line border. Each get call makes a new
 * component.
 */
package org.alrania.integration.client.ui.core.main;

import com.google.common.base.Supplier;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.alrania.integration.client.ui.SplashScreenUi;
import org.alrania.ui.widget.panel.InvisiblePanel;

public final class AboutUiLogoFactory implements Supplier<JComponent> {

    @Override
    public JComponent get() {
        SplashScreenUi ssui = new SplashScreenUi();
        // The version is hidden here because the About dialog shows it in its own row.
        ssui.setDisplayVersion(false);
        ssui.setUseBorder(false);
        ssui.setUseReflectedLogo(true);
        ssui.installMagic();

        JPanel p = InvisiblePanel.of(ssui);
        p.setBorder(BorderFactory.createLineBorder(Color.BLACK, 2));
        return p;
    }

}

/*
 * Loads the logo image once, at class initialization, from this package's resources.
 */
package org.alrania.integration.client.ui.icons;

import javax.swing.Icon;

import org.alrania.ui.util.ImageLoader;

public final class ClientLogo {

    public static final Icon LOGO = ImageLoader.getImageIcon("org.alrania.integration.client.ui.icons", "Alrania.Logo.png");

    private ClientLogo() {
    }

}

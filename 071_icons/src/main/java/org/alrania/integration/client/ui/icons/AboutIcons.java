/*
 * Loads images by file name from this package's resources through the shared image loader, keeping
 * one as a constant.
 */
package org.alrania.integration.client.ui.icons;

import javax.swing.Icon;

import org.alrania.ui.util.ImageLoader;

public final class AboutIcons {

    private static final String PACKAGE = "org.alrania.integration.client.ui.icons";

    public static final Icon MAIN_AUTHOR = loadIcon("mainauthor.jpg");

    /**
     * Other classes can call this to load further images from the same package.
     */
    public static Icon loadIcon(final String fileName) {
        return ImageLoader.getImageIcon(PACKAGE, fileName);
    }

    private AboutIcons() {
    }

}

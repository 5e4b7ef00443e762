package org.alrania.ui.util;

import java.awt.Font;
import java.awt.GraphicsEnvironment;

public final class FontUtils {
    private FontUtils() {
    }

    /**
     * Both caches are filled on first use and kept for the life of the class, so fonts installed
     * later are not seen.
     */
    private static Font[] availableFonts;
    private static String[] availableFontFamilyNames;

    public static synchronized Font[] getAvailableFonts() {
        if (availableFonts == null) {
            GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
            availableFonts = env.getAllFonts();
            if (availableFonts == null)
                availableFonts = new Font[0];
        }
        // A copy is returned so callers cannot alter the shared cache.
        return availableFonts.clone();
    }

    public static synchronized String[] getAvailableFontFamilyNames() {
        if (availableFontFamilyNames == null) {
            GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
            availableFontFamilyNames = env.getAvailableFontFamilyNames();
            if (availableFontFamilyNames == null)
                availableFontFamilyNames = new String[0];
        }
        return availableFontFamilyNames.clone();
    }

    /**
     * Attempt to find a font that matches a list of possible family names.
     * 
     * @param desiredFonts
     *            the desired font family names, in preference order
     * @param size
     *            size of the desired font
     * @param style
     *            style of the desired font
     * @return the font instance that corresponds to the available font, or
     *         {@code null} if no matching font could be found
     */
    public static Font getMatchingFont(String[] desiredFonts, int size, int style) {
        if (desiredFonts != null) {
            for (String desiredFont : desiredFonts) {
                for (String availableFont : getAvailableFontFamilyNames()) {
                    // Surrounding whitespace in a desired name and differences in case are
                    // ignored. The first desired name that matches wins, so array order expresses
                    // preference.
                    if (desiredFont.trim().equalsIgnoreCase(availableFont)) {
                        return new Font(desiredFont, style, size);
                    }
                }
            }
        }
        return null;
    }

}

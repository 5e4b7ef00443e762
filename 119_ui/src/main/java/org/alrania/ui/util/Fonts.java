/*
 * Derives bold or italic variants of a font or of a component's current font, and can set that
 * variant back on the component.
 */
package org.alrania.ui.util;

import java.awt.Component;
import java.awt.Font;

/**
 * Static utility methods for swing {@link Font} handling.
 */
public final class Fonts {
    public static Font bold(Component component) {
        return bold(component.getFont());
    }

    public static Font bold(Font font) {
        // deriveFont(int) replaces the whole style, so bold applied to an italic font yields plain
        // bold, not bold italic.
        return font.deriveFont(Font.BOLD);
    }

    public static void convertToBold(Component component) {
        component.setFont(bold(component));
    }

    public static Font italic(Component component) {
        return italic(component.getFont());
    }

    public static Font italic(Font font) {
        return font.deriveFont(Font.ITALIC);
    }

    public static void convertToItalic(Component component) {
        component.setFont(italic(component));
    }

    private Fonts() {
    }
}

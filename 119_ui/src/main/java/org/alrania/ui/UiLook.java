/*
 * Static lookups of UIManager keys. Each falls back to a SystemColor, or to a plain 12-point
 * Dialog font, when the current look and feel leaves the key undefined.
 */
package org.alrania.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;

import javax.swing.UIManager;

/**
 * The colors and fonts shared by the toolkit's widgets, taken from the current look and feel.
 */
public final class UiLook {

    private UiLook() {
    }

    /**
     * The background of a title panel; an active (focused) panel is drawn in the selection color.
     */
    public static Color getTitlePanelBackground(boolean active) {
        // An active panel takes the list selection colors and an inactive one the plain panel and
        // label colors, so an active title panel looks like a selected list row.
        Color c = UIManager.getColor(active ? "List.selectionBackground" : "Panel.background");
        return c != null ? c : (active ? SystemColor.textHighlight : SystemColor.control);
    }

    public static Color getTitlePanelForeground(boolean active) {
        Color c = UIManager.getColor(active ? "List.selectionForeground" : "Label.foreground");
        return c != null ? c : (active ? SystemColor.textHighlightText : SystemColor.controlText);
    }

    public static Font getLabelFont() {
        Font f = UIManager.getFont("Label.font");
        return f != null ? f : new Font(Font.DIALOG, Font.PLAIN, 12);
    }

    public static Font getLabelFont(int style, int size) {
        // The int size is widened to float for deriveFont(int, float), giving exactly that point
        // size in the requested style.
        return getLabelFont().deriveFont(style, size);
    }
}

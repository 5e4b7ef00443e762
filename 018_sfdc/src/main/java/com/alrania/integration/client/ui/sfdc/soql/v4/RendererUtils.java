package com.alrania.integration.client.ui.sfdc.soql.v4;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.alrania.integration.salesforce.SObject;
import org.alrania.ui.util.Fonts;

/**
 * Utility code for list, table and tree renderers.
 */
final class RendererUtils {

    /**
     * Renders a field that is not of a simple type in italics and, unless selected, in dark gray.
     * Simple type fields use the context font and, unless selected, black.
     */
    public static void renderField(SObject.Field field, JComponent context, JLabel label, boolean isSelected) {

        // Starts from the list's own font, so only the style changes.
        Font font = context.getFont();

        if (! field.isSimpleType()) {
            font = Fonts.italic(font);
        }

        label.setFont(font);

        // The text color is not set for a selected cell, so that the selection colors show.

        if (! isSelected) {

            Color color = field.isSimpleType() ? Color.BLACK : Color.DARK_GRAY;
            label.setForeground(color);
        }
    }

    /**
     * No instances. The class only has static helpers.
     */
    private RendererUtils() {
        // Not used.
    }
}

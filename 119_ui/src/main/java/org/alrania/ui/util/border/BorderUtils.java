/*
 * Factory methods for a border placed between two empty paddings. From the outside in, the result
 * is the outer padding, then a given, line or titled border, then the inner padding, nested with
 * BorderBuilder. A null padding stands for zero insets. The shorter titled overloads all pass
 * their arguments to the eight-argument version, which builds the TitledBorder and applies the
 * optional color and font.
 */
package org.alrania.ui.util.border;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public final class BorderUtils
{
    public static Border getEmptyPaddedBorder(
        Border subject, 
        Insets outerPadding, 
        Insets innerPadding)
    {
        if (outerPadding == null)
        {
            outerPadding = EMPTY_INSETS;
        }
        if (innerPadding == null)
        {
            innerPadding = EMPTY_INSETS;
        }
        // With a null subject only the two paddings remain, because BorderBuilder.add leaves the
        // inside slot free for the inner padding.
        return
            new BorderBuilder()
                .empty(outerPadding)
                .add(subject)
                .empty(innerPadding);
    }

    public static Border getEmptyPaddedLineBorder(Insets outerPadding, Insets innerPadding)
    {
        // Defaults to a black line one pixel thick.
        return getEmptyPaddedLineBorder(outerPadding, innerPadding, Color.BLACK, 1);
    }
    
    public static Border getEmptyPaddedLineBorder(
        Insets outerPadding, 
        Insets innerPadding, 
        Color color, 
        int thickness)
    {
        if (outerPadding == null)
        {
            outerPadding = EMPTY_INSETS;
        }
        if (innerPadding == null)
        {
            innerPadding = EMPTY_INSETS;
        }
        return 
            new BorderBuilder()
                .empty(outerPadding)
                .line(color, thickness)
                .empty(innerPadding);
    }

    public static Border getEmptyPaddedTitledBorder(
        Insets outerPadding, 
        Insets innerPadding, 
        String title, 
        Border border)
    {
        // Zero for justification and position selects TitledBorder's defaults. Null color and font
        // keep the look-and-feel title style.
        return getEmptyPaddedTitledBorder(
            outerPadding, innerPadding, title, border, 0, 0, null, null);
    }

    public static Border getEmptyPaddedTitledBorder(
        Insets outerPadding, 
        Insets innerPadding, 
        String title,
        Border border, 
        Color titleColor, 
        Font titleFont)
    {
        return getEmptyPaddedTitledBorder(
            outerPadding, innerPadding, title, border, 0, 0, titleColor, titleFont);
    }

    public static Border getEmptyPaddedTitledBorder(
        Insets outerPadding, 
        Insets innerPadding,
        String title, 
        Border border, 
        int titleJustification, 
        int titlePosition)
    {
        return getEmptyPaddedTitledBorder(
            outerPadding, innerPadding,
            title, border, titleJustification, titlePosition, null, null);
    }

    public static Border getEmptyPaddedTitledBorder(
        Insets outerPadding, 
        Insets innerPadding, 
        String title,
        Border border, 
        int titleJustification, 
        int titlePosition, 
        Color titleColor, 
        Font titleFont)
    {
        if (outerPadding == null)
        {
            outerPadding = EMPTY_INSETS;
        }
        if (innerPadding == null)
        {
            innerPadding = EMPTY_INSETS;
        }
        TitledBorder titled =
            BorderFactory.createTitledBorder(border, title, titleJustification, titlePosition);
        // The color and font are set only when given; otherwise the look-and-feel defaults apply.
        if (titleColor != null)
        {
            titled.setTitleColor(titleColor);
        }
        if (titleFont != null)
        {
            titled.setTitleFont(titleFont);
        }
        return
            new BorderBuilder()
                .empty(outerPadding)
                .add(titled)
                .empty(innerPadding);
    }

    /**
     * Shared zero insets used whenever a padding is null. Only its fields are read here.
     */
    private static final Insets EMPTY_INSETS = new Insets(0, 0, 0, 0);

    private BorderUtils()
    {
    }
}

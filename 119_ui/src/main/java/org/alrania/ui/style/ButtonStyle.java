/*
 * Extends text styling to buttons. makeOver first applies the inherited font and foreground color,
 * then gives every button the same Border instance, which each constructor builds once from the
 * outer and inner borders. The constructors differ only in which TextStyle constructor receives
 * the font family, size, style and color.
 */
package org.alrania.ui.style;

import java.awt.Color;

import javax.swing.AbstractButton;
import javax.swing.border.Border;

import org.alrania.ui.util.border.BorderBuilder;

/**
 * Button styling.
 */
public class ButtonStyle extends TextStyle {

    private final Border border;

    public ButtonStyle(String fontFamily, int fontSize, int style, Color color,
            Border outerBorder, Border innerBorder) {
        super(fontFamily, fontSize, style, color);
        border = new BorderBuilder(outerBorder, innerBorder);
    }

    public ButtonStyle(String fontFamily, int fontSize, int style,
            Border outerBorder, Border innerBorder) {
        super(fontFamily, fontSize, style);
        border = new BorderBuilder(outerBorder, innerBorder);
    }

    public ButtonStyle(String fontFamily, int fontSize, Border outerBorder,
            Border innerBorder) {
        super(fontFamily, fontSize);
        border = new BorderBuilder(outerBorder, innerBorder);
    }

    @Override
    public void makeOver(AbstractButton... buttons) {
        super.makeOver(buttons);

        for (AbstractButton button : buttons) {
            button.setBorder(border);
        }
    }

}

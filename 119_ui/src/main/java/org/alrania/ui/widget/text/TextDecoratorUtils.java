/*
 * Copies a TextDecorator's font and text color onto a Swing component. The private constructor
 * throws, so the class cannot be instantiated.
 */
package org.alrania.ui.widget.text;

import javax.swing.JComponent;

public final class TextDecoratorUtils {

    public static void decorate(JComponent component, TextDecorator decorator) {
        component.setFont(decorator.getFont());
        component.setForeground(decorator.getTextColor());
    }

    private TextDecoratorUtils() {
        throw new UnsupportedOperationException();
    }
}

package org.alrania.ui.widget.text;

import java.awt.Color;
import java.awt.Font;

/**
 * A generic object that can provide some textual visual
 * properties to some sort of text containing component.
 */
public interface TextDecorator {

    /**
     * Font applied by TextDecoratorUtils.decorate.
     */
    Font getFont();

    /**
     * Applied as the component's foreground.
     */
    Color getTextColor();
}

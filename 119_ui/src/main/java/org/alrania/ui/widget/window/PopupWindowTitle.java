/*
 * Describes a pop-up title and applies it to any Label through decorate. The text is turned into a
 * MnemonicString once, at construction. The foreground color, background color and font are
 * optional. decorate sets the text on every call and sets each optional value only when it is
 * non-null, so the label keeps its own setting for any value left out.
 */
package org.alrania.ui.widget.window;

import java.awt.Color;
import java.awt.Font;

import org.alrania.ui.MnemonicString;
import org.alrania.ui.MnemonicStringFactory;
import org.alrania.ui.widget.Label;
import org.alrania.ui.widget.LabelDecorator;

public class PopupWindowTitle implements LabelDecorator {

    private final MnemonicString text;
    private final Color foreground;
    private final Color background;
    private final Font font;

    public PopupWindowTitle(final String text) {
        this(text, null, null, null);
    }

    public PopupWindowTitle(final String text, final Color foreground) {
        this(text, foreground, null, null);
    }

    public PopupWindowTitle(final String text,
                            final Color foreground,
                            final Color background,
                            final Font font) {
        this.text = MnemonicStringFactory.NO_MNEMONIC_FACTORY.fromString(text);
        this.foreground = foreground;
        this.background = background;
        this.font = font;
    }

    @Override
    public void decorate(final Label label) {
        // The text is set on every call and replaces any text the label already had.
        label.setText(text);

        if (font != null) {
            label.setFont(font);
        }

        if (foreground != null) {
            label.setTextColor(foreground);
        }

        if (background != null) {
            label.setBackgroundColor(background);
        }
    }
}

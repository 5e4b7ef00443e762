/*
 * Colors ranges of a text pane's styled document by replacing their character attributes, using
 * the document's default style as the base. Each change is queued on the AWT event queue, so
 * changes are applied in call order even when made from other threads. A clear issued after some
 * adds therefore runs after them.
 */
package org.alrania.ui.widget.text;

import java.awt.Color;
import java.awt.EventQueue;

import javax.swing.JTextPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

import org.alrania.util.Interval;

public class TextPaneColorDecorator implements TextComponentColorDecorator {

    private final JTextPane textPane;

    private final StyledDocument document;

    private final Style defaultStyle;

    public TextPaneColorDecorator(JTextPane textPane) {
        this.textPane = textPane;

        this.document = textPane.getStyledDocument();
        this.defaultStyle = document.getStyle(StyleContext.DEFAULT_STYLE);
    }

    public void addColoredRegion(final Interval region, Color color) {
        StyleContext context = StyleContext.getDefaultStyleContext();

        // Holds the default style's attributes plus the given foreground color. With replace set
        // to true below, the range gets exactly this set.
        final AttributeSet attributes = context.addAttribute(defaultStyle, StyleConstants.Foreground, color);

        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                document.setCharacterAttributes(region.startsAt(), region.length(), attributes, true);
            }
        });
    }

    public void clearColoredRegions() {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // Resets the whole document to the default style, from offset 0 to its length at
                // the time the task runs.
                document.setCharacterAttributes(0, document.getLength(), defaultStyle, true);
            }
        });
    }

    /**
     * Only clears the colors. Repainting is left to repaint.
     */
    public void dispose() {
        clearColoredRegions();
    }

    public void repaint() {
        textPane.repaint();
    }

}

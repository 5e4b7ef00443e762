/*
 * Holds a text appearance (color, candidate font families, size and style) together with the Font
 * resolved from them, and applies that font and color to labels, text components, tables, buttons,
 * combo boxes, lists, tabbed panes, trees and Graphics. The static factories and the with methods
 * return a new style instead of changing the given one; where size or style change, the copy
 * resolves its font again. The decorator accessors build adapters lazily, cache them, and have
 * them read this style's font and color fields when called.
 */
package org.alrania.ui.style;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;

import org.alrania.ui.MnemonicString;
import org.alrania.ui.util.FontUtils;
import org.alrania.ui.widget.Label;
import org.alrania.ui.widget.LabelDecorator;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.label.LabelUtils;
import org.alrania.ui.widget.text.TextDecorator;

/**
 * Text styling.
 */
public class TextStyle implements Cloneable {

    private Color color;
    /**
     * Family names in the order given, used as candidates when resolving the font; the Component
     * constructor stores only the family of the component's font.
     */
    private final String[] fontFamilies;
    private int style;
    private int size;
    /**
     * Resolved from families, size and style, except in the Component constructor, which takes the
     * component's font as is.
     */
    private Font font;

    /**
     * Cached adapters. clone clears them because the anonymous adapters are bound to the instance
     * that created them and would otherwise read the original's fields.
     */
    private TextDecorator textDecorator;
    private LabelDecorator labelDecorator;
    /**
     * The icon the cached label decorator was built for, compared by reference.
     */
    private Icon labelDecoratorIcon;

    /**
     * The component's font must be non-null, since its family, style and size are read here.
     */
    public TextStyle(Component component) {
        color = component.getForeground();
        font = component.getFont();
        fontFamilies = new String[] { font.getFamily() };
        style = font.getStyle();
        size = font.getSize();
    }

    public TextStyle(String fontFamily, int fontSize) {
        // Defaults to plain style and black.
        this(fontFamily, fontSize, Font.PLAIN, Color.BLACK);
    }

    public static TextStyle newColor(TextStyle style, Color color) {
        TextStyle copy = style.clone();
        copy.color = color;
        return copy;
    }

    public static TextStyle newFontFamily(TextStyle style, String fontFamily) {
        // Builds a new instance instead of cloning, so the family list is just the given string
        // split on commas and the decorator caches start empty.
        Font font = style.font;
        return new TextStyle(fontFamily, font.getSize(), font.getStyle(), style.color);
    }

    public TextStyle(Font font, Color color) {
        this(font.getFamily(), font.getSize(), font.getStyle(), color);
    }

    public TextStyle(String fontFamily, int fontSize, int fontStyle) {
        this(fontFamily, fontSize, fontStyle, Color.BLACK);
    }

    public TextStyle(String fontFamily, int fontSize, int fontStyle,
            Color color) {

        // Splits on commas without trimming: "A,B" gives "A" and "B", while "A, B" gives "A" and "
        // B" with a leading space.
        fontFamilies = fontFamily.split(",");
        style = fontStyle;
        size = fontSize;
        this.color = color;
        // Has to come last, because createFont reads the families, size and style assigned above.
        font = createFont();
    }

    public static TextStyle newSize(TextStyle style, int fontSize) {
        TextStyle copy = style.clone();
        copy.size = fontSize;
        // The cloned font still has the old size, so it is resolved again; newColor needs no such
        // step.
        copy.font = copy.createFont();
        return copy;
    }

    public static TextStyle adjustSize(TextStyle style, int delta) {
        // Size 12 with delta -2 gives a 10-point style.
        return newSize(style, style.size + delta);
    }

    public static TextStyle newStyle(TextStyle style, int newStyle) {
        TextStyle copy = style.clone();
        copy.style = newStyle;
        copy.font = copy.createFont();
        return copy;
    }

    public TextStyle withColor(Color newColor) {
        return newColor(this, newColor);
    }

    public TextStyle withStyle(int newStyle) {
        return newStyle(this, newStyle);
    }

    private Font createFont() {
        // When no candidate family matches and null comes back, the requested style and size are
        // derived from the default font of a fresh JLabel.
        Font candidate = FontUtils.getMatchingFont(fontFamilies, size, style);
        if (candidate == null) {
            JLabel label = new JLabel();
            candidate = label.getFont().deriveFont(style, size);
        }
        return candidate;
    }

    public Font getFont() {
        return font;
    }

    public int getFontSize() {
        return size;
    }

    public Color getColor() {
        return color;
    }

    public KongaLabel makeLabel(String text) {
        KongaLabel label = new KongaLabel(text);
        makeOver(label);
        return label;
    }

    public KongaLabel makeLabel(MnemonicString mnm) {
        KongaLabel label = makeLabel(mnm.getText());
        LabelUtils.applyMnemonics(label, mnm);
        return label;
    }

    public <T extends JLabel> T makeOver(T label) {
        // Returns the same label, typed as the caller's subclass, so calls can be chained.
        label.setFont(font);
        label.setForeground(color);
        return label;
    }

    /**
     * The first-plus-rest signature needs at least one label; makeOverAll also accepts none.
     */
    public void makeOver(JLabel first, JLabel... rest) {

        makeOver(first);
        for (JLabel label : rest) {
            makeOver(label);
        }
    }

    public void makeOverAll(JLabel... labels) {
        for (JLabel label : labels) {
            makeOver(label);
        }
    }

    public void makeOver(JTextComponent... textComponents) {
        for (JTextComponent textComponent : textComponents) {
            textComponent.setFont(font);
            textComponent.setForeground(color);
        }
    }

    public void makeOver(JTable table) {
        table.setFont(font);
        table.setForeground(color);
    }

    public void makeOver(AbstractButton... buttons) {
        for (AbstractButton button : buttons) {
            button.setFont(font);
            button.setForeground(color);
        }
    }

    public void makeOver(JComboBox comboBox) {
        comboBox.setFont(font);
        comboBox.setForeground(color);
    }

    public void makeOver(JList list) {
        list.setFont(font);
        list.setForeground(color);
    }

    public void makeOver(JTabbedPane tabbedPane) {
        tabbedPane.setFont(font);
        tabbedPane.setForeground(color);
    }

    public void makeOver(JTree tree) {
        tree.setFont(font);
        tree.setForeground(color);
    }

    public void makeOver(Graphics graphics) {
        graphics.setFont(font);
        graphics.setColor(color);
    }

    public TextDecorator asTextDecorator() {
        if (textDecorator == null) {
            // Created once per instance. The adapter reads font and color when it is called, and
            // because only clones get those fields changed, the cached adapter always matches this
            // style.
            textDecorator = new TextDecorator() {
                @Override
                public Font getFont() {
                    return font;
                }

                @Override
                public Color getTextColor() {
                    return color;
                }
            };
        }

        return textDecorator;
    }

    public LabelDecorator asLabelDecorator(final Icon icon) {
        // Rebuilt whenever a different icon instance is passed, so switching between two icons
        // creates a new decorator each time and only the latest is cached.
        if (labelDecorator == null || labelDecoratorIcon != icon) {
            labelDecoratorIcon = icon;
            labelDecorator = new LabelDecorator() {
                @Override
                public void decorate(Label label) {
                    label.setFont(font);
                    label.setTextColor(color);
                    label.setIcon(icon);
                }
            };
        }

        return labelDecorator;
    }

    @Override
    protected TextStyle clone() {
        try {
            // Shallow copy: the family array and the Font are shared, which works because the
            // array is never written after construction and Font is immutable.
            TextStyle copy = (TextStyle) super.clone();
            copy.textDecorator = null;
            copy.labelDecorator = null;
            return copy;
        }
        catch (CloneNotSupportedException e) {
            // Cannot happen for a class that implements Cloneable; it is wrapped unchecked so
            // callers do not have to handle a checked exception.
            throw new RuntimeException(e);
        }
    }
}

/*
 * Maps tokens to Swing text attributes and falls back to a default style for any token with no
 * entry. The default is a black foreground unless the constructor is given another. Subclasses
 * register their styles through addStyle.
 */
package org.alrania.ui.text.highlight;

import com.google.common.collect.Maps;

import java.awt.Color;
import java.util.Map;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.alrania.ui.text.partition.Token;

public abstract class AbstractTokenStyles implements TokenStyles {

    /**
     * Keys are compared by identity, so a style applies only to the exact token instance that was
     * registered, not to an equal one.
     */
    private final Map<Token, AttributeSet> map = Maps.newIdentityHashMap();
    private final AttributeSet defaultStyle;

    public AbstractTokenStyles() {
        this(coloredForeground(Color.BLACK));
    }

    public AbstractTokenStyles(AttributeSet defaultStyle) {
        this.defaultStyle = defaultStyle;
    }

    @Override
    public AttributeSet getStyle(Token token) {
        AttributeSet attributeSet = map.get(token);
        // The fallback goes through getDefaultStyle, so a subclass that overrides it changes what
        // unregistered tokens get.
        return attributeSet != null ? attributeSet : getDefaultStyle();
    }

    protected AttributeSet getDefaultStyle() {
        return defaultStyle;
    }

    protected final void addStyle(Token token, Color color) {
        addStyle(token, coloredForeground(color));
    }

    protected final void addStyle(Token token, AttributeSet attributeSet) {
        map.put(token, attributeSet);
    }

    /**
     * Builds a fresh attribute set whose only attribute is the given foreground color.
     */
    protected static SimpleAttributeSet coloredForeground(Color color) {
        SimpleAttributeSet s = new SimpleAttributeSet();
        StyleConstants.setForeground(s, color);
        return s;
    }
}

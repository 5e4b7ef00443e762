/*
 * Maps each script token kind to text attributes for the highlighter, exposed as the single shared
 * instance STYLES. Most colours come from ApplicationPropertyColor, looked up by a FormulaBuilder
 * property key with a built-in fallback colour. Trans tags are also bold, and RaiseError uses a
 * fixed red in italics with no property lookup. Operators, grouping, numbers, source paths, words
 * and plain non-code text get no entry of their own here.
 */
package org.alrania.integration.client.ui.script.partition;

import java.awt.Color;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import org.alrania.application.ui.look.ApplicationPropertyColor;
import org.alrania.ui.text.highlight.AbstractTokenStyles;
import org.alrania.ui.text.highlight.TokenStyles;
import org.alrania.ui.text.partition.Token;

public final class ScriptTokenStyles extends AbstractTokenStyles {

    /**
     * Must stay above STYLES: static fields initialize in order, and the constructor that runs for
     * STYLES reads this field, which would still be null if it were declared later.
     */
    private static final AttributeSet TRANS_TAG_ATTRIBUTES = getTransTagAttributes();

    public static final TokenStyles STYLES = new ScriptTokenStyles();

    private ScriptTokenStyles() {
        super(coloredForeground("FormulaBuilder.Color.Default", Color.BLACK));
        addStyle(Tokens.RAISE_ERROR, getRaiseErrorAttributes());
        addColoredForegroundToken(Tokens.FUNCTION, "FormulaBuilder.Color.Function", new Color(0x99, 0, 0x66));
        addColoredForegroundToken(Tokens.STRING, "FormulaBuilder.Color.String", new Color(0x33, 0x66, 0xFF));
        // Both comment kinds share one property key and one fallback colour.
        Color greyishColor = new Color(0xCD7F32);
        addColoredForegroundToken(Tokens.SINGLE_LINE_COMMENT, "FormulaBuilder.Color.Comment", greyishColor);
        addColoredForegroundToken(Tokens.BLOCK_COMMENT, "FormulaBuilder.Color.Comment", greyishColor);
        addColoredForegroundToken(Tokens.BOOLEAN, "FormulaBuilder.Color.Constant", new Color(0, 0x99, 0));
        addColoredForegroundToken(Tokens.GLOBAL_DATA_ELEMENT, "FormulaBuilder.Color.GlobalDE", new Color(0, 0x99, 0));
        addStyle(Tokens.BEGIN_TRANS, TRANS_TAG_ATTRIBUTES);
        addStyle(Tokens.END_TRANS, TRANS_TAG_ATTRIBUTES);
    }

    private void addColoredForegroundToken(Token token, String propertyId, Color defaultColor) {
        addStyle(token, ApplicationPropertyColor.load(propertyId, defaultColor));
    }

    private static SimpleAttributeSet coloredForeground(String propertyId, Color defaultColor) {
        return coloredForeground(ApplicationPropertyColor.load(propertyId, defaultColor));
    }
    
    private static AttributeSet getTransTagAttributes() {
        SimpleAttributeSet attributes = coloredForeground("FormulaBuilder.Color.TransTags", Color.BLACK);
        StyleConstants.setBold(attributes, true);
        return attributes;
    }

    private static AttributeSet getRaiseErrorAttributes() {
        // Set in code only, so no property can change this style.
        SimpleAttributeSet attributes = coloredForeground(Color.RED);
        StyleConstants.setItalic(attributes, true);
        return attributes;
    }
}

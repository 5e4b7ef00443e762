/*
 * Supplies the text attributes used to display a given token.
 */
package org.alrania.ui.text.highlight;

import javax.swing.text.AttributeSet;

import org.alrania.ui.text.partition.Token;

public interface TokenStyles {

    AttributeSet getStyle(Token token);
}

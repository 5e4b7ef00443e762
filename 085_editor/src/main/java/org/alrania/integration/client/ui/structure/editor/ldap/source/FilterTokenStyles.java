/*
 * Colours attribute names and operators in filter text; the catch-all token is given no style
 * here.
 */
package org.alrania.integration.client.ui.structure.editor.ldap.source;

import java.awt.Color;

import org.alrania.ui.text.highlight.AbstractTokenStyles;

public class FilterTokenStyles extends AbstractTokenStyles {
    
    public FilterTokenStyles(FilterExpressionTokens eToks) {
        addStyle(eToks.getAttributeToken(), new Color(153, 0, 102));
        addStyle(eToks.getOperatorToken(),  new Color(51, 102, 255));
    }
}

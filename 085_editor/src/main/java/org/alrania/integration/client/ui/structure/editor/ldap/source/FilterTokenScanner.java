/*
 * Token scanner for filter text that tries the attribute, operator and catch-all tokens from one
 * FilterExpressionTokens instance.
 */
package org.alrania.integration.client.ui.structure.editor.ldap.source;

import org.alrania.ui.text.partition.AbstractTokenScanner;
import org.alrania.ui.text.partition.Token;

public class FilterTokenScanner extends AbstractTokenScanner {
    private final Token[] tokens;
    
    
    public FilterTokenScanner(FilterExpressionTokens eToks) {
        super("");
        // The array is fetched once and returned on every call.
        tokens = eToks.getAllTokens();
    }

    @Override
    protected Token[] getPossibleTokens() {
        return tokens;
    }
}

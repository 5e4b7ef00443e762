/*
 * Matches script operators: comparisons, the symbols &, | and ^, arithmetic signs and the
 * statement separator.
 */
package org.alrania.integration.client.ui.script.partition;

import org.alrania.ui.text.partition.OneOfToken;
import org.alrania.ui.text.partition.Token;

class OperatorToken extends OneOfToken implements Token {

    private static final String[] TOKENS = new String[]{
            "<=", ">=", "==", "!=", ">", "<",
            "&", "|", "^",
            "+", "-", "*", "/",
            ";"
    };
    
    public OperatorToken() {
        super(TOKENS, true);
    }
}

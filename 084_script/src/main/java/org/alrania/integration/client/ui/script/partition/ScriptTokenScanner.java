/*
 * Scanner that switches between two token sets. Outside trans sections it offers only the opening
 * tag and plain non-code text; inside, it offers the script tokens. next flips the mode when it
 * returns an opening or closing tag, and setPosition works the mode out again from the text before
 * the new position. When trans tags are not required, the scanner starts in script mode and stays
 * there.
 */
package org.alrania.integration.client.ui.script.partition;

import org.alrania.integration.data.script.ScriptConstants;
import org.alrania.ui.text.partition.AbstractTokenScanner;
import org.alrania.ui.text.partition.Token;

public class ScriptTokenScanner extends AbstractTokenScanner {

    private static final Token[] WITHIN_TRANS = new Token[]{
        Tokens.END_TRANS,
        Tokens.SINGLE_LINE_COMMENT, Tokens.BLOCK_COMMENT,
        Tokens.STRING, Tokens.RAISE_ERROR, Tokens.FUNCTION, Tokens.OPERATOR, Tokens.BOOLEAN,
        Tokens.GROUPING, Tokens.NUMERIC_CONSTANT, Tokens.GLOBAL_DATA_ELEMENT, Tokens.SOURCE_PATH,
        Tokens.WORD_TOKEN
    };

    private static final Token[] OUTSIDE_OF_TRANS = new Token[]{
        Tokens.BEGIN_TRANS,
        Tokens.NO_CODE
    };
    
    private final boolean requireTransTags;
    private boolean isInTrans;

    public ScriptTokenScanner() {
        this(true);
    }
    
    public ScriptTokenScanner(boolean requireTransTags) {
        this("", requireTransTags);
    }
    
    public ScriptTokenScanner(String input) {
        this(input, true);
    }

    public ScriptTokenScanner(String input, boolean requireTransTags) {
        super(input);
        this.requireTransTags = requireTransTags;
        // Without required tags the text is script from the start.
        isInTrans = !requireTransTags;
        setWhitespaceAware(true);
    }

    @Override
    public void setPosition(int position) {
        super.setPosition(position);
        if (requireTransTags) {
            // Only the first opening tag in the lowercased input is checked; with that tag at
            // index 3, any position at or after 3 plus BEGIN_TRANS_LENGTH starts in script mode.
            int transIndex = getInput().toLowerCase().indexOf("<trans>");
            isInTrans = transIndex >= 0
                && transIndex <= position - ScriptConstants.BEGIN_TRANS_LENGTH;
        }
    }
    
    @Override
    protected Token[] getPossibleTokens() {
        return isInTrans ? WITHIN_TRANS : OUTSIDE_OF_TRANS;
    }

    @Override
    public Token next() {
        Token returnValue = super.next();
        if (requireTransTags) {
            if (returnValue == Tokens.BEGIN_TRANS) {
                isInTrans = true;
            } else if (returnValue == Tokens.END_TRANS) {
                isInTrans = false;
            }
        }
        return returnValue;
    }
}

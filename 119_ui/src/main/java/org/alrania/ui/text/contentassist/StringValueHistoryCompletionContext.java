package org.alrania.ui.text.contentassist;

import javax.swing.text.Document;

/**
 * Wraps a string history list as a completion context.
 *
 */
public class StringValueHistoryCompletionContext implements CompletionContext {

    private final StringValueHistory history;
    private final TokenListCompletionContext delegate;

    /**
     * Constructs a completion context to work off of the specified string value history list.
     *
     * @param history string value history
     */
    public StringValueHistoryCompletionContext(StringValueHistory history) {
        this.history = history;
        // Tokens are set from the history values at construction. refresh() must be called to pick
        // up later changes to the history.
        delegate = new TokenListCompletionContext(history.values());
    }
    
    @Override
    public CompletionToken[] getAvailableTokens(Document doc, int charOffset) {
        return delegate.getAvailableTokens(doc, charOffset);
    }

    @Override
    public boolean delete(CompletionToken token) {
        // Read before the delete, which takes the value out of the delegate's list.
        String value = delegate.getValue(token);
        boolean success = delegate.delete(token);
        // The history is changed only after the delegate removed the token. The result reflects
        // the delegate alone; the history's own return value is ignored.
        if (success) history.delete(value);
        return success;
    }
    
    /**
     * Sets whether token comparisons should be case-sensitive when determining what completions
     * are available.
     * 
     * @param caseSensitive whether token comparisons should be case-sensitive
     */
    public void setCaseSensitive(boolean caseSensitive) {
        delegate.setCaseSensitive(caseSensitive);
    }
    
    /**
     * Sets token decorator to use with the values of the list.
     * 
     * @param decorator token decorator
     * @see TokenDecorator
     */
    public void setTokenDecorator(TokenDecorator decorator) {
        delegate.setTokenDecorator(decorator);
    }
    
    /**
     * Refreshes the list of tokens from the underlying string value history list.
     */
    public void refresh() {
        delegate.setTokens(history.values());
    }
}

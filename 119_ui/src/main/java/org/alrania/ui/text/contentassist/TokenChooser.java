package org.alrania.ui.text.contentassist;

import javax.swing.text.JTextComponent;

import org.alrania.system.callback.Receiver;

/**
 * User interface for selecting a value from a list of auto-completion tokens.
 *
 */
public interface TokenChooser {

    /**
     * Activates this token chooser to display a list of tokens. When a token is selected, the
     * token is returned through the given receiver.
     *
     * @param context completion context the tokens come from
     * @param target text component to insert a completed token to
     * @param tokens tokens to display
     * @param receiver receiver used to signal when a token has been chosen and the token, or
     *                 <code>null</code> when cancelled
     */
    void activate(CompletionContext context, JTextComponent target, CompletionToken[] tokens, Receiver<CompletionToken> receiver);
}

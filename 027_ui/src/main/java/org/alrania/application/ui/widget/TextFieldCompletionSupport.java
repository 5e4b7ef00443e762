/*
 * Adds drop-down completion to a text component, using the values of a StringValueHistory as
 * case-insensitive tokens. The tokens are read from the history at construction and again on each
 * refresh. Deleting a suggestion from the completion list also deletes it from the history.
 */
package org.alrania.application.ui.widget;

import javax.swing.text.JTextComponent;

import org.alrania.system.Disposable;
import org.alrania.ui.input.TextInputField;
import org.alrania.ui.text.contentassist.AutoCompleter;
import org.alrania.ui.text.contentassist.CompletionContext;
import org.alrania.ui.text.contentassist.CompletionToken;
import org.alrania.ui.text.contentassist.StringValueHistory;
import org.alrania.ui.text.contentassist.TokenListCompletionContext;
import org.alrania.ui.text.contentassist.TokenListCompletionSupport;

public final class TextFieldCompletionSupport extends TokenListCompletionSupport implements Disposable {

    private final StringValueHistory history;

    public TextFieldCompletionSupport(final TextInputField textField, final StringValueHistory history) {
        // Uses the field's underlying input component as the completion target.
        this(textField.getInputComponent(), history);
    }

    public TextFieldCompletionSupport(final JTextComponent target, final StringValueHistory history) {
        super(target, history.values());
        this.history = history;

        setCaseSensitive(false);
    }

    /**
     * Call this after the history changes, because the token list is otherwise the snapshot taken
     * at construction.
     */
    public void refresh() {
        setTokens(history.values());
    }

    @Override
    protected TokenListCompletionContext createCompletionContext(final String[] tokens) {
        return new TokenListCompletionContext(tokens) {
            @Override
            public boolean delete(final CompletionToken token) {
                final boolean deleted = super.delete(token);
                // The history is updated only when the context actually removed the token.
                if (deleted) {
                    history.delete(token.getDisplayValue());
                }
                return deleted;
            }
        };
    }

    @Override
    protected AutoCompleter createAutoCompleter(final CompletionContext context) {
        // Auto-completer creation is delegated to the default AutoCompleterFactory.
        return AutoCompleterFactory.defaultFactory().createAutoCompleter(context);
    }
}

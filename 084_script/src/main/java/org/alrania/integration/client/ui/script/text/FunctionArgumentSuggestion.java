package org.alrania.integration.client.ui.script.text;

import javax.swing.text.JTextComponent;

import org.alrania.integration.data.script.Function;
import org.alrania.ui.text.contentassist.CompletionToken;

/**
 * Supplies argument suggestions for particular functions, either as completion tokens or by
 * inserting text directly.
 */
public interface FunctionArgumentSuggestion {

    /** Plays the "don't do anything" role. */
    public static final FunctionArgumentSuggestion NONE = new FunctionArgumentSuggestion() {
        // Returns fresh empty arrays rather than null, so callers can iterate without checks.
        @Override public String[] getFunctionNames() {
            return new String[0];
        }
        @Override public CompletionToken[] getCompletionTokens(Function function, int index) {
            return new CompletionToken[0];
        }
        // Inserts nothing and leaves the component unchanged.
        @Override public void insertArgument(Function function, JTextComponent srcComponent) {
        }
    };

    /**
     * Gets names of functions that the argument can be suggested for.
     *
     * @return function names
     */
    String[] getFunctionNames();

    /**
     * Gets completion tokens that can be used for suggesting argument(s) for the function.
     */
    CompletionToken[] getCompletionTokens(Function function, int validCharCount);

    /**
     * Suggests an argument for the function in the text component, if any.
     *
     * @param function  function to suggest an argument for
     * @param component text component the argument is inserted into
     */
    void insertArgument(Function function, JTextComponent component);
}

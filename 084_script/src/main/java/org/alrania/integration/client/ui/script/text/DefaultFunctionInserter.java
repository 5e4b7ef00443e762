package org.alrania.integration.client.ui.script.text;

import javax.swing.text.JTextComponent;

import org.alrania.integration.client.ui.script.Icons;
import org.alrania.integration.client.ui.script.builder.FunctionArgumentSuggestions;
import org.alrania.integration.data.script.Function;
import org.alrania.integration.data.script.FunctionInserter;
import org.alrania.integration.data.script.FunctionRegistry;
import org.alrania.ui.text.contentassist.CompletionToken;

/**
 * Inserts a function call at the caret by building a FunctionCompletionToken and completing it.
 */
public final class DefaultFunctionInserter implements FunctionInserter {

    private final Function function;
    /**
     * Optional; while null, tokens keep their NONE suggestion.
     */
    private FunctionArgumentSuggestions argumentSuggestions;

    /**
     * Creates function insertion for a function.
     * @param function the function to be inserted
     */
    public DefaultFunctionInserter(Function function) {
        this.function = function;
    }

    /**
     * Affects only tokens created after this call.
     */
    public void setArgumentSuggestions(FunctionArgumentSuggestions argumentSuggestions) {
        this.argumentSuggestions = argumentSuggestions;
    }

    /**
     * Insert function with post-processing.
     * @param component the text component to insert the function into
     */
    @Override
    public void insertFunction(JTextComponent component) {
        // If Text is selected, the insert action will replace/delete the selection text.
        // Therefore, empty the selection here so that the getCaretPosition() call below will give the proper start point index.
        component.replaceSelection("");  

        int startPoint = component.getCaretPosition();
        // Start and end are equal, so the token replaces nothing and the function text is inserted
        // at the caret.
        getCompletionToken(startPoint, startPoint, component).complete(component.getDocument());
    }

    /**
     * Gets completion token that maps to the function.
     */
    @Override
    public CompletionToken getCompletionToken(int startIndex, int endIndex, JTextComponent inputComponent) {
        FunctionCompletionToken token = new FunctionCompletionToken(function, startIndex, endIndex, inputComponent);
        if (argumentSuggestions != null)
            token.setArgumentSuggestion(argumentSuggestions.getSuggestion(function));
        // Help text is looked up by name in the global registry for each new token.
        token.setInfo(FunctionRegistry.getRegistry().getFunctionInfo(function.getName()));
        token.setIcon(Icons.FORMULA_ICON);
        return token;
    }
}

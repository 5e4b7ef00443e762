package org.alrania.integration.data.script;

import javax.swing.text.JTextComponent;

import org.alrania.ui.text.contentassist.CompletionToken;

/**
 * Defines a way to help the user insert a function call in the editor.
 */
public interface FunctionInserter {
    /**
     * Inserts the function call into the source code editor.
     * 
     * @param component
     *            the text component
     */
    public void insertFunction(JTextComponent component);

    /**
     * Get a completion token for the given text and cursor.
     * 
     * @param selectionLength
     *            The selection length.
     * @param cursorPos
     *            The cursor position.
     * @param javaPane
     *            The text component
     * 
     * @return a completion token
     */
    CompletionToken getCompletionToken(int selectionLength, int cursorPos,
            JTextComponent javaPane);
}

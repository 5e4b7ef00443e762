package org.alrania.integration.client.ui.interchange.entity.document.page;

import org.alrania.integration.data.entity.TextDocument;
import org.alrania.ui.input.InputPanel;

/**
 * Base for panels that write the user's input into a text document, as SimpleTextPanel does.
 */
public abstract class TextDocumentDefiner extends InputPanel {

    /**
     * Causes the page to apply whatever changes the user has made to the
     * document.
     * 
     * @param  document
     *         document to apply the input to
     * 
     * @throws TextDocumentDefinitionException
     *         if the input does not define a valid document
     */
    public abstract void applyToTextDocument(TextDocument document) throws TextDocumentDefinitionException;

    /**
     * Causes the page to stop editing, committing whatever changes the user
     * is in progress of entering.
     */
    public abstract void stopEditing();
}

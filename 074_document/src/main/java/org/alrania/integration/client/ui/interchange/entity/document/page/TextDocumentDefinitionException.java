package org.alrania.integration.client.ui.interchange.entity.document.page;

/**
 * Thrown when the user has not entered data required for defining a text document,
 * or when that data is somehow invalid.
 */
public class TextDocumentDefinitionException extends Exception {

    /**
     * The message is shown to the user, directly or wrapped in InputPanelException.
     */
    public TextDocumentDefinitionException(String message) {
        super(message);
    }
}

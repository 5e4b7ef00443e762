package org.alrania.ui.text.contentassist;

import javax.swing.text.Document;

public interface CompletionContext {
    /**
     * AbstractAutoCompleter never calls this with a negative cursor position.
     */
    CompletionToken[] getAvailableTokens( Document document, int cursorPosition );

	/**
	 * Deletes the given token.
	 * 
	 * @param token  token to delete, not null
	 */
	boolean delete( CompletionToken token );
}

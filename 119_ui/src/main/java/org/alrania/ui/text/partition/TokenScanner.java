package org.alrania.ui.text.partition;

/**
 * Scans tokens in a document.<br>
 * <br>
 */
public interface TokenScanner
{
	void setWhitespaceAware(boolean whitespaceAware);

	/**
	 * Called after setText. The offset is 0-based within that text.
	 */
	void setPosition(int offset);

	void setText(String text);

	/**
	 * Returns the next token in the document.
	 */
	Token next();
}

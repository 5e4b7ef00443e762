package org.alrania.ui.text.contentassist;

import javax.swing.Icon;

/**
 * Provides text, an icon, and information about a token for displaying in a
 * list of tokens. A completion token represents a sequence of characters in an
 * interactive document, such as a word, symbol or other delimiter.
 * 
 */
public interface TokenDecorator {

	/**
	 * Returns the alternate display for this token.
	 * 
	 * @param token
	 *            the token to retrieve the display name for.
	 * @return the display name of the token.
	 */
	String getDisplayName( String token );

	/**
	 * Returns an icon for this token.
	 * 
	 * @param token
	 *            the token to retrieve the icon for.
	 * @return an icon for the token.
	 */
	Icon getIcon( String token );

	/**
	 * Returns an informational string about this token.
	 * 
	 * @param token
	 *            the token to retrieve the information for.
	 * @return an informational string about this token.
	 */
	String getInfo( String token );

}

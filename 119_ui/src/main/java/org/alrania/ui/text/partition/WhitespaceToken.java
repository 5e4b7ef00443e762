/*
 * Matches a run of whitespace starting at a given offset and records that run and its offset as
 * this token's state.
 */
package org.alrania.ui.text.partition;

/**
 * Consumes all whitespace characters.<br>
 * <br>
 */
public class WhitespaceToken implements Token
{
	private String lexeme;
	private int offset;

	@Override
	public String lexeme()
	{
		return lexeme;
	}

	@Override
	public int offset()
	{
		return offset;
	}

	@Override
	public boolean isWhitespace()
	{
		return true;
	}

	@Override
	public boolean matches(final String text, final int offset)
	{
		// A character must exist at the offset; the run starts there, and extractLexeme continues
		// scanning from the next character.
		final char c = text.charAt(offset);
		if(Character.isWhitespace(c))
		{
			lexeme = extractLexeme(text, offset + 1);
			this.offset = offset;
			return true;
		}
		return false;
	}

	private String extractLexeme(final String text, final int offset)
	{
		final int length = text.length();
		for(int i = offset; i < length; i++)
		{
			if(!Character.isWhitespace(text.charAt(i)))
				return text.substring(offset - 1, i);
		}
		return text.substring(offset - 1);
	}

	@Override
	public String toString()
	{
		return lexeme + " @" + offset;
	}
}

/*
 * Matches the first word-boundary segment of the text from a given offset, using the default word
 * BreakIterator, and stores that segment and the offset.
 */
package org.alrania.ui.text.partition;

import java.text.BreakIterator;

/**
 * A generic word token. <br>
 *
 */
public class WordToken implements Token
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
		return false;
	}

	@Override
	public boolean matches(final String text, final int offset)
	{
		final BreakIterator wb = BreakIterator.getWordInstance();
		// The iterator works on the remainder, so start is 0 and the lexeme is its first segment;
		// "ab cd" at offset 0 gives "ab".
		final String line = text.substring(
			offset,
			text.length()
		);
		wb.setText(line);
		final int start = wb.first();
		final int end = wb.next();

		// An empty remainder has no second boundary, so matching fails and the state is reset.
		if(end == -1)
		{
			this.offset = -1;
			lexeme = null;
			return false;
		}
		this.offset = offset;
		lexeme = line.substring(start,end);
		return true;
	}

    @Override
    public String toString()
    {
        return lexeme + " @" + offset;
    }
}

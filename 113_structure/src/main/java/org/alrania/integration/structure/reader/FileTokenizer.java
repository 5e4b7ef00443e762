/*
 * Token cursor over the range from begin_pos to end_pos in a FileContents. m_k is the read
 * position and m_k_saved is the start of the last token, which supports getTokenBeginPos, peeking
 * and a single stepBack. nextToken, skip and getNextTokenSpanToEndOfCsvString all advance m_k
 * through findNextTokenLength. setPos and stepBack clear the saved start, which disables a second
 * stepBack.
 */
package org.alrania.integration.structure.reader;

import java.io.IOException;

import org.alrania.util.csv.FileContents;
import org.alrania.util.csv.ParseQuoteFlag;

public class FileTokenizer {
	private final FileContents m_fc;
	private final String m_terminators;
	private long m_k;
	private long m_k_saved;
	private final long m_end_pos;

	FileTokenizer(FileContents fc, String terminators) {
		this.m_fc = fc;
		this.m_terminators = terminators;

		m_k = 0;
		m_k_saved = 0;
		m_end_pos = fc.size();
	}
	
	FileTokenizer(FileContents fc, long begin_pos, long end_pos, String terminators) {
		this.m_fc = fc;
		m_terminators = terminators;

		m_k = begin_pos;
		m_k_saved = begin_pos;
		m_end_pos = end_pos;
	}

	public boolean hasMoreTokens() {
		// m_end_pos: may need to tokenize substring
		return m_k < m_end_pos;
	}

	/**
	 * Counts '\n' characters, so "a\nb\n" gives 2.
	 */
	int count_line(String s) {
		int sep = '\n';
		int start = 0;
		int count = 0;
		int i;
		while ((i = s.indexOf(sep, start)) >= 0) {
			++count;
			start = i+1;
		}

		return count;
	}

	/**
	 * Counts '\n' bytes from start inclusive to end exclusive.
	 */
	int count_line(long start, long end) throws IOException {
		int sep = '\n';

		int count = 0;
		long i = start;
		while (i < end) {
			if (m_fc.at(i) == sep)
				++count;
			++i;
		}

		return count;
	}

	public String nextToken() {
		if (m_k >= m_end_pos)
			return null;

		int len = m_fc.findNextTokenLength(m_k, m_end_pos, m_terminators);
		// A zero length means the cursor is on a terminator. That character becomes a
		// one-character token, so each call advances.
		if (len == 0) {
			len = 1;
		}

		String s = m_fc.getStr(m_k, len);
		m_k_saved = m_k;
		m_k += len;
		return s;
	}
	
	public long getTokenBeginPos() {
		return m_k_saved;
	}
	
	public long getTokenEndPos(){
		return m_k;
	}
	
	public void setPos(long k){
		m_k = k;
		m_k_saved = -1;
	}

	public String peek_next_token() throws IOException {
		if (!hasMoreTokens())
			return null;

		String s = nextToken();
		// Only m_k is restored; m_k_saved keeps the peeked token's start.
		m_k = m_k_saved;
		return s;
	}

	public boolean stepBack() {
		if (m_k_saved < 0)
			return false;
		m_k = m_k_saved;
		m_k_saved = -1;
		return true;
	}

	public void skip(final char terminator, SkipPosition where, ParseQuoteFlag flag) throws IOException {
		if (m_k >= m_end_pos)
			return;

		final int len = m_fc.findNextTokenLength(m_k, m_end_pos, terminator, flag);
		m_k_saved = m_k;

		// To moves past the terminator. Any other position leaves the cursor on it.
		if (where == SkipPosition.To) {
			if (len == 0) {
				// step past the current character
				++m_k;
			}
			else {
				m_k += len;
				// skip the terminator
				if (m_k < m_end_pos && m_fc.at(m_k) == terminator)
					++m_k;
			}
		}
		else
			m_k += len;
	}

	private static final char ch_quote = '\"';

	public String getNextTokenSpanToEndOfCsvString() throws IOException {
		if (m_k >= m_end_pos)
			return null;

		m_k_saved = m_k;

		int len = m_fc.findNextTokenLength(m_k, m_end_pos, ch_quote, ParseQuoteFlag.FALSE);
		m_k += len;

		// A doubled quote is stepped over by two characters. Scanning ends at a quote that is not
		// followed by another one.
		while (m_k < m_end_pos && (len != 0 || (m_k + 1 < m_end_pos && m_fc.at(m_k + 1) == ch_quote))) {
			// skip the double-quote
			if (len == 0)
				m_k += 2;
			len = m_fc.findNextTokenLength(m_k, m_end_pos, ch_quote, ParseQuoteFlag.FALSE);
			m_k += len;
		}

		// skip the tail-quote
		if (m_k < m_end_pos)
			++m_k;
		// The span runs from the starting cursor through the closing quote, if it was found before
		// end_pos.
		return m_fc.getStr(m_k_saved, (int)(m_k - m_k_saved));
	}

	public String getLocation() throws IOException {
		return m_fc.getLocation(m_k).toString();
	}
}

/*
 * Splits CSV text held in a FileContents into values, one call at a time, by byte offset.
 * readValue starts at a value's first byte, records pos1, pos2 and bNull for that value, and
 * returns the offset where the next value begins. getValue then rebuilds the text from pos1 and
 * strips the qualifiers, turning each doubled qualifier into one. The two locateNextQualifer
 * variants find a closing qualifier: one in the file, one in a String.
 */
package org.alrania.integration.structure.reader;

import java.io.IOException;

import org.alrania.util.csv.FileContents;

public class CSVParser extends TextParser {
	public CSVParser(FileContents fc, char qualifier, char delimiter, String delimiter_str, boolean isFlat) {
		super(fc, qualifier, delimiter, delimiter_str, isFlat);
	}

	/**
	 * Find the closing qualifier, skipping doubled (escaped) qualifiers
	 */
	@Override
	protected long locateNextQualifer(char quote, long pos) throws IOException {
		// Scanning starts on the byte after the opening qualifier at pos. A zero byte from fc.at
		// ends the walk and leaves pos on it. For `"a""b",` from 0, the pair at 2-3 is passed over
		// and the quote at 5 is returned.
		for ( byte ch;  (ch = fc.at(++pos)) != 0;) {
			if (ch == qualifier) {
				ch = fc.at(++pos);
				if (ch == 0)
					break;

				if (ch == qualifier)
					continue;

				// Step back so that the result is the closing qualifier itself, not the byte after
				// it.
				--pos;
				break;
			}
		}

		return pos;
	}

	/**
	 * Find the closing qualifier, skipping doubled (escaped) qualifiers
	 */
	@Override
	protected int locateNextQualifer(String s, char quote, int start) {
		int i = start;
		final int len = s.length();
		// Same walk, bounded by s.length(). If no closing qualifier is found, or it is the last
		// character, the result is len rather than an index inside s.
		for (char ch;  ++i < len && (ch = s.charAt(i)) != 0;) {
			if (ch == qualifier) {
				++i;
				if (i >= len)
					break;

				ch = s.charAt(i);
				if (ch == qualifier)
					continue;

				--i;
				break;
			}
		}

		return i;
	}

	@Override
	public long readValue(final long _pos) throws IOException {
		long pos = _pos;

		byte ch;
		ch = fc.at(pos);
		// pos1, pos2 and bNull are kept for getValue. For a qualified value pos2 is just past the
		// closing qualifier, and any text after it up to the delimiter is passed over.
		pos1 = pos;
		if (ch == qualifier) {
			bNull = false;
			pos = locateNextQualifer(qualifier, pos);
			ch = fc.at(pos);
			pos2 = pos + 1;

			// Anything between the closing qualifier and the end of the value is passed over, so
			// `"a"x,` stops at the comma. A delimiter byte only counts where checkDelimiter
			// confirms delimiter_str at that offset.
			while (ch != 0 && ch != '\r' && ch != '\n') {
				if (ch == 0)
					break;
				else if (ch == delimiter) {
					if (fc.checkDelimiter(pos, delimiter_str))
						break;
				}

				ch = fc.at(++pos);
			}
		} else {
			while (ch != 0 && ch != '\r' && ch != '\n') {
				if (ch == 0)
					break;
				else if (ch == delimiter) {
					if (fc.checkDelimiter(pos, delimiter_str))
						break;
				}

				ch = fc.at(++pos);
			}

			pos2 = pos;
			// An unqualified value with no characters is null. A qualified empty value `""` is
			// not, because bNull was cleared above.
			bNull = (pos2 == pos1);
		}

		// Step past the delimiter so the returned offset is where the next value starts. On a line
		// break or zero byte, pos stays on that byte.
		if (ch == delimiter && fc.checkDelimiter(pos, delimiter_str)) {
			pos += delimiter_str.length();
		}

		return pos;
	}

	@Override
	public String getValue(long begin_pos, int length) throws IOException {
		if (bNull)
			// NULL
			return null;
		
		// begin_pos is not used: the text is read from pos1, so this call must follow readValue
		// for the same value.
		return getValue(fc.getStr(pos1, length));
	}
	
	private String getValue(String s) {
		return getValue(s, qualifier);
	}

	@Override
	public String getValue(String s, char quote) {
		if (s == null || s.length() < 2)
			return s;

		String qq = new String() + quote + quote;

		int k = 1;
		int start = k;
		int end = s.length() - 1;
		// Only the first character is tested. The last character is then dropped as the closing
		// qualifier. Tracing `"a""b"`: the pair at 2 appends `a"`, start moves to 4, then `b` is
		// appended, giving `a"b`.
		if (s.charAt(k - 1) == quote) {
			StringBuilder sb = new StringBuilder();
			while ((k = s.indexOf(qq, start)) > 0 && k < end) {
				String s1 = s.substring(start, k + 1);
				sb.append(s1);
				start = k + 2;
			}

			if (start == 1)
				return s.substring(start, end);
			else if (start < end)
				sb.append(s.substring(start, end));

			s = sb.toString();
		}

		return s;
	}
	
	public static void main(String args[]) {
		System.out.println('\r' == 13? "true":"false" );
	}
}

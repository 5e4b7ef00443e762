/*
 * Static helpers for values wrapped in a qualifier character: test whether a value is wrapped,
 * strip the wrapping, and convert between raw text and its qualified form with doubled inner
 * qualifiers.
 */
package org.alrania.integration.structure.reader;

public class CSVUtils {
	/**
	 * Trims after stripping, so `" x "` becomes `x`. Doubled inner qualifiers are left unchanged.
	 */
	public static String stripQualifierandTrim(String s, char quote) {
		if (isQualified(s, quote))
			s = s.substring(1, s.length()-1);

		return s.trim();
	}

	public static boolean isQualified(String s, char quote) {
		if (s == null || s.length() <= 1 || s.charAt(0) != quote || s.charAt(s.length()-1) != quote)
			return false;
		
		return true;
	}

	public static String decode(String s, char quote) {
		if (!isQualified(s, quote))
			return s;

		String r = "";
		int k = 1;
		int end = s.length() - 1;
		int start = k;
		// Each qualifier keeps itself and skips the following character. `"a""b"` gives `a"` then
		// `b`, which is `a"b`.
		while(k < end) {			
			char ch = s.charAt(k);
			if (ch == quote) {
				++k;
				r += s.substring(start, k);
				start = k + 1;
			}
			++k;
		}
		
		if (start < k)
			r += s.substring(start, k);
		
		return r;
	}
	
	public static String encode(String s, char quote) {
		String r = "";
		int k = 0;
		int start = k;
		// Every qualifier is written twice, then the result is wrapped: `a"b` becomes `"a""b"`.
		while(k < s.length()) {			
			char ch = s.charAt(k);
			if (ch == quote) {
				r += s.substring(start, k + 1);
				r += quote;
				start = k + 1;
			}
			++k;
		}
		
		if (start < k)
			r += s.substring(start, k);
		
		return quote + r + quote;
	}

}

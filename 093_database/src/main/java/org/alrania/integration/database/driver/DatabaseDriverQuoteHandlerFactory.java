/*
 * Turns a BeginEndQuote into a handler that checks, adds and strips identifier quotes, with a null
 * argument rejected up front. The begin quote and end quote are handled independently, and a quote
 * string of length zero never counts as present.
 */
package org.alrania.integration.database.driver;

import org.alrania.integration.database.BeginEndQuote;

public final class DatabaseDriverQuoteHandlerFactory {

	private DatabaseDriverQuoteHandlerFactory() {}

	public static DatabaseDriverQuoteHandler newInstance(BeginEndQuote quotes) {
		if (quotes == null) {
			throw new IllegalArgumentException("quotes cannot be null.");
		} else {
			return new ManagerImpl(quotes);
		}
	}

	private static class ManagerImpl implements DatabaseDriverQuoteHandler {

		private final String beginQuote;

		private final String endQuote;

		public ManagerImpl(BeginEndQuote quotes) {
			beginQuote = quotes.begin;
			endQuote = quotes.end;
		}

		@Override
		public boolean isNameWrapped(String identifier) {
			// This is true if either end is quoted, not only when both are; with "[" and "]",
			// "[abc" counts as wrapped.
			return startsWithBeginQuote(identifier) || endsWithEndQuote(identifier);
		}

		@Override
		public String wrapName(String identifier) {
			final StringBuilder sb = new StringBuilder();
			// Only missing quotes are added, so with "[" and "]" the input "[abc" becomes "[abc]"
			// and "abc]" becomes "[abc]".
			if (!startsWithBeginQuote(identifier)) {
				sb.append(beginQuote);
			}
			sb.append(identifier);
			if (!endsWithEndQuote(identifier)) {
				sb.append(endQuote);
			}
			return sb.toString();
		}

		@Override
		public String unwrapName(String identifier) {
			final StringBuilder sb = new StringBuilder(identifier);
			if (startsWithBeginQuote(identifier)) {
				sb.delete(0, beginQuote.length());
			}
			// The end check uses the original identifier, not the shortened builder; "[abc]" loses
			// "[" and then "]", leaving "abc".
			if (endsWithEndQuote(identifier)) {
				sb.delete(sb.length()-endQuote.length(), sb.length());
			}
			return sb.toString();
		}

		private boolean startsWithBeginQuote(String identifier) {
			return beginQuote.length() > 0 && identifier.startsWith(beginQuote);
		}

		private boolean endsWithEndQuote(String identifier) {
			return endQuote.length() > 0 && identifier.endsWith(endQuote);
		}

	}

}

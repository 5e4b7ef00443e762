/*
 * Splits a connection string into ';'-separated pairs, skipping separators inside braces, and
 * records the first PWD or Password pair: its unbraced value and its span. The constructor does
 * all the parsing, so the getters and removePassword only read what find stored.
 */
package org.alrania.db;

/**
 * Finds the password in a connection string of the form "KEY=value;KEY=value", such as an ODBC
 * or OLE DB string. The password is the value of a PWD or Password key, in any case; a value in
 * braces, "{...}", may hold semicolons.
 */
public final class ConnectionStringPasswordExtractor {

	private final String connectionString;

	/** Start and end (exclusive, with its separator) of the password pair; -1 when none. */
	private int pairStart = -1;
	private int pairEnd = -1;
	private String password;

	public ConnectionStringPasswordExtractor(String connectionString) {
		// A null string is treated as empty, which defines no password.
		this.connectionString = connectionString == null ? "" : connectionString;
		find();
	}

	public boolean isDefiningPassword() {
		return password != null;
	}

	/**
	 * The password, without braces or surrounding blanks, or null when the string defines none.
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * The connection string without its password pair; the string as it is when it holds none.
	 */
	public String removePassword() {
		if (password == null) {
			return connectionString;
		}
		// For "DSN=sales;pwd={a;b};UID=joe" the span runs from 10 to 20, leaving "DSN=sales;" and
		// "UID=joe".
		String before = connectionString.substring(0, pairStart);
		String after = connectionString.substring(pairEnd);
		// When the password pair was last, the separator before it would dangle:
		// "DSN=sales;Password=x" gives "DSN=sales;" and then "DSN=sales".
		if (after.isEmpty() && before.endsWith(";")) {
			before = before.substring(0, before.length() - 1);
		}
		return before + after;
	}

	private void find() {
		int start = 0;
		final int length = connectionString.length();
		while (start < length) {
			int end = endOfPair(start);
			String pair = connectionString.substring(start, end);
			int eq = pair.indexOf('=');
			// eq > 0 skips pairs that have no '=' and pairs with an empty key, such as "=x".
			if (eq > 0) {
				String key = pair.substring(0, eq).trim();
				if (key.equalsIgnoreCase("PWD") || key.equalsIgnoreCase("Password")) {
					password = unbrace(pair.substring(eq + 1).trim());
					pairStart = start;
					// Takes the ';' after the pair into the span, unless the pair ends the string.
					pairEnd = end < length ? end + 1 : end;
					return;
				}
			}
			// Stepping past a trailing ';' reaches the length and ends the loop, so no empty pair
			// is examined.
			start = end + 1;
		}
	}

	/** Index of the ';' that ends the pair starting at start, or the string's length. */
	private int endOfPair(int start) {
		boolean inBraces = false;
		for (int i = start; i < connectionString.length(); i++) {
			char c = connectionString.charAt(i);
			// Braces do not nest: the first '}' ends the braced part.
			if (c == '{') {
				inBraces = true;
			} else if (c == '}') {
				inBraces = false;
			} else if (c == ';' && !inBraces) {
				return i;
			}
		}
		return connectionString.length();
	}

	private static String unbrace(String value) {
		if (value.length() >= 2 && value.startsWith("{") && value.endsWith("}")) {
			return value.substring(1, value.length() - 1);
		}
		return value;
	}
}

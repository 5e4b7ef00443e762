/*
 * Holds an ordered map of name-value pairs that can be filled from one text or written back to
 * one, leaving the pair syntax to subclasses. parseNameValuePairs clears the map, splits the
 * trimmed text with splitNameValuePairsImpl and passes each trimmed piece to parserNameValuePair.
 * That method lets parserNameValuePairImpl fill the shared pairName and pairValue fields, then
 * stores them. toNameValuePairs joins the convertToString output of each stored pair with ';'.
 */
package org.alrania.util;

import com.google.common.collect.Maps;

import java.util.Map;

public abstract class NameValuePairsParser {

	static final char NameValuePairSeparator = ';';
    static final char NameValueSeparator = '=';

    static final char[] NameValuePairSeparatorSplitter = { NameValuePairSeparator };

    private final boolean ignoreEmptyEntry;
    /**
     * Keyed by NameValuePair.getKey(). A linked map keeps pairs in first-insertion order, and
     * putting an existing key replaces the pair without moving it.
     */
    private final Map<String, NameValuePair> nameValuePairs = Maps.newLinkedHashMap();

    /**
     * Scratch output of parserNameValuePairImpl, read by parserNameValuePair right after that
     * call; they keep the last parsed pair afterwards.
     */
    protected String pairName;
    protected String pairValue;

    /**
     * Splits name-value pairs.
     */
    protected abstract String[] splitNameValuePairsImpl(String text);
    /**
     * Parses a single name-value pair into pairName and pairValue.
     */
    protected abstract void parserNameValuePairImpl(String text);
    /**
     * Converts a name-value pair to string.
     */
    protected abstract String convertToString(NameValuePair pair);

    public NameValuePairsParser(final boolean ignoreEmptyEntry) {
    	this.ignoreEmptyEntry = ignoreEmptyEntry;
    }

    static boolean containsSeparator(final String s) {
    	if (s.indexOf(NameValuePairSeparator) >= 0) {
    		return true;
    	}
    	if (s.indexOf(NameValueSeparator) >= 0) {
    		return true;
    	}
    	return false;
    }

    static boolean containsSeparator(final String key, final String value) {
    	if (containsSeparator(key)) {
    		return true;
    	}
    	return containsSeparator(value);
    }

    public boolean containsSeparator() {
    	for (Map.Entry<String, NameValuePair> entry : nameValuePairs.entrySet()) {
    		if (containsSeparator(entry.getValue().getName(), entry.getValue().getValue())) {
    			return true;
    		}
    	}
    	return false;
    }

	public void put(final String name, final String value) {
		final NameValuePair newPair = new NameValuePair(name, value);
		nameValuePairs.put(newPair.getKey(), newPair);
	}

	public String getValue(final String name) {
		// The empty value plays no part; the pair is built only to derive the same key that put()
		// would use. A missing name yields "" rather than null.
		final NameValuePair queryPair = new NameValuePair(name, "");
		final NameValuePair resultPair = nameValuePairs.get(queryPair.getKey());
		return resultPair == null ? "" : resultPair.getValue();
	}

	public int size() {
		return nameValuePairs.size();
	}

	public void init() {
		nameValuePairs.clear();
	}

	protected void parserNameValuePair(final String pairString) {
    	// If the subclass leaves the fields unassigned, the whole piece becomes the name with an
    	// empty value.
    	pairName = pairString;
    	pairValue = "";

    	// an empty entry is stored with an empty name and value
    	if (!pairName.isEmpty()) {
    		parserNameValuePairImpl(pairName);
    	}
    	put(pairName, pairValue);
    }

	/**
	 * Parses name-value pairs.
	 *
	 * @param nameValuePairs the text to parse; may be null
	 */
	public void parseNameValuePairs(final String nameValuePairs) {
		// Earlier pairs are dropped first, so null or blank text leaves the parser empty.
		init();
		if (nameValuePairs == null) {
			return;
		}
		final String nameValuePairsTrim = nameValuePairs.trim();
		if (nameValuePairsTrim.isEmpty()) {
			return;
		}
    	final String[] nameValuePairArray = splitNameValuePairsImpl(nameValuePairsTrim);
    	for (int i = 0; i < nameValuePairArray.length; i++) {
    		final String trimmedNameValuePair = nameValuePairArray[i].trim();
    		parserNameValuePair(trimmedNameValuePair);
    	}
    }

	/**
	 * Formats the name-value pairs into a string.
	 *
	 * @return
	 *    the pairs, each formatted by {@link #convertToString}, separated
	 *    by a semicolon(";").
	 */
	public String toNameValuePairs() {
		final StringBuilder builder = new StringBuilder(256);
		boolean isFirstNameValuePair = true;
		for (Map.Entry<String, NameValuePair> entry : nameValuePairs.entrySet()) {
			final NameValuePair pair = entry.getValue();
			final String value = pair.getValue();
			if (ignoreEmptyEntry && value.isEmpty()) {
				continue;
			}
			// The separator goes before every written pair but the first, so skipped pairs leave
			// no doubled separator: with ignoreEmptyEntry and pairs A, B (empty value) and C, the
			// output is A's text, ';', then C's text.
			if (isFirstNameValuePair) {
				isFirstNameValuePair = false;
			} else {
				builder.append(NameValuePairSeparator);
			}
			builder.append(convertToString(pair));
		}
		return builder.toString();
	}
}

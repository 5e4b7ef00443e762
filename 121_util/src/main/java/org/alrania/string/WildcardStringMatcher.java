/*
 * Turns '*' and '?' wildcard patterns into regular expressions and tests values against them.
 * compile() caches the last pattern together with its compiled form, so repeated calls with the
 * same text skip recompiling. matches() then uses lookingAt() or matches(), as the
 * leadingMatchSufficient flag says.
 */
package org.alrania.string;

import java.util.regex.Pattern;

/**
 * Matches values against wildcard patterns: '*' stands for any text, '?' for any one character,
 * and every other character for itself. By default a pattern that matches the start of a value is
 * enough (as though it ended with '*'); see {@link #setLeadingMatchSufficient(boolean)}.
 */
public final class WildcardStringMatcher implements StringMatcher {

    private final boolean caseSensitive;
    /**
     * volatile, so a change made on one thread is seen by matches() running on another.
     */
    private volatile boolean leadingMatchSufficient = true;

    /**
     * The last pattern text with its compiled form, reused while the pattern stays the same.
     */
    private volatile Object[] lastPattern;

    /**
     * Creates a case-sensitive matcher.
     */
    public WildcardStringMatcher() {
        this(true);
    }

    public WildcardStringMatcher(final boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
    }

    /**
     * Sets whether a pattern that matches only the start of a value is enough. When false the
     * pattern must match the whole value.
     */
    public void setLeadingMatchSufficient(final boolean leadingMatchSufficient) {
        this.leadingMatchSufficient = leadingMatchSufficient;
    }

    @Override
    public boolean matches(final String pattern, final String value) {
        if (pattern == null || value == null) {
            return false;
        }
        final java.util.regex.Matcher m = compile(pattern).matcher(value);
        // An empty pattern compiles to an empty regex, which lookingAt() finds in every value and
        // matches() only in an empty one.
        return leadingMatchSufficient ? m.lookingAt() : m.matches();
    }

    private Pattern compile(final String pattern) {
        final Object[] last = lastPattern;
        // The text and the compiled pattern sit in one array that is always replaced whole, so a
        // reader never pairs one pattern's text with another pattern's compiled form; a cache miss
        // just recompiles.
        if (last != null && pattern.equals(last[0])) {
            return (Pattern) last[1];
        }
        // UNICODE_CASE makes letters beyond ASCII compare without case as well.
        final Pattern compiled = Pattern.compile(toRegex(pattern),
                caseSensitive ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        lastPattern = new Object[] {pattern, compiled};
        return compiled;
    }

    private static String toRegex(final String pattern) {
        final StringBuilder regex = new StringBuilder();
        final StringBuilder literal = new StringBuilder();
        for (int i = 0; i < pattern.length(); i++) {
            final char ch = pattern.charAt(i);
            if (ch == '*' || ch == '?') {
                if (literal.length() > 0) {
                    // Each run of plain characters is quoted as one block, so symbols such as '.'
                    // or '(' stand for themselves: "a.b*" becomes \Qa.b\E followed by (?s:.*).
                    regex.append(Pattern.quote(literal.toString()));
                    literal.setLength(0);
                }
                // The s flag lets the wildcards also match line breaks.
                regex.append(ch == '*' ? "(?s:.*)" : "(?s:.)");
            } else {
                literal.append(ch);
            }
        }
        if (literal.length() > 0) {
            regex.append(Pattern.quote(literal.toString()));
        }
        return regex.toString();
    }
}

package org.alrania.string;

/**
 * A rule for whether a string matches a pattern.
 */
public interface StringMatcher {

    /**
     * @param pattern the pattern, such as the text typed into a filter field
     * @param value the string to test; null never matches
     */
    boolean matches(String pattern, String value);
}

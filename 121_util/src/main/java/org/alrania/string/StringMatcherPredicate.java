/*
 * Binds a StringMatcher to one fixed pattern so it can serve as a Guava predicate; null handling
 * is left to the matcher.
 */
package org.alrania.string;

import com.google.common.base.Predicate;

/**
 * A predicate that is true for the strings that a {@link StringMatcher} matches against a fixed
 * pattern.
 */
public final class StringMatcherPredicate implements Predicate<String> {

    private final StringMatcher matcher;
    private final String pattern;

    public StringMatcherPredicate(final StringMatcher matcher, final String pattern) {
        this.matcher = matcher;
        this.pattern = pattern;
    }

    @Override
    public boolean apply(final String input) {
        return matcher.matches(pattern, input);
    }

    @Override
    public String toString() {
        // For a StringMatchers constant this reads like "CONTAINS(abc)", since an enum's toString
        // gives the constant's name.
        return matcher + "(" + pattern + ")";
    }
}

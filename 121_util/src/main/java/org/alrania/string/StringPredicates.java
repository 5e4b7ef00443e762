/*
 * Factories that pair a StringMatchers constant with its argument through StringMatcherPredicate.
 */
package org.alrania.string;

import com.google.common.base.Predicate;

/**
 * Predicates on strings. None of them matches null.
 */
public final class StringPredicates {

    public static Predicate<String> contains(final String part) {
        // A null part gives a predicate that is false for every input, because StringMatchers
        // rejects a null pattern.
        return new StringMatcherPredicate(StringMatchers.CONTAINS, part);
    }

    public static Predicate<String> containsIgnoreCase(final String part) {
        return new StringMatcherPredicate(StringMatchers.CONTAINS_IGNORE_CASE, part);
    }

    public static Predicate<String> endsWith(final String suffix) {
        return new StringMatcherPredicate(StringMatchers.ENDS_WITH, suffix);
    }

    private StringPredicates() {
    }
}

/*
 * Guava function that strips one leading prefix, compared without regard to case; other strings
 * and null pass through.
 */
package org.alrania.string;

import com.google.common.base.Function;

import org.apache.commons.lang.StringUtils;

/**
 * Removes a prefix from the strings that start with it; other strings, and null, are returned
 * unchanged.
 */
public final class PrefixRemover implements Function<String, String> {

    private final String prefix;

    /**
     * Returns a remover that finds the prefix in any letter case.
     */
    public static PrefixRemover ignoringCase(final String prefix) {
        return new PrefixRemover(prefix);
    }

    private PrefixRemover(final String prefix) {
        this.prefix = prefix;
    }

    @Override
    public String apply(final String s) {
        if (s == null) {
            return null;
        }
        // Cuts off as many characters as the prefix is long, so the rest keeps its own casing:
        // prefix "Mr." turns "MR.Smith" into "Smith", and "abab" with "ab" loses only one, giving
        // "ab".
        return StringUtils.startsWithIgnoreCase(s, prefix) ? s.substring(prefix.length()) : s;
    }
}

/*
 * Compiles a regular expression once and tests strings against it, either matching the whole
 * string or a part of it anywhere.
 */
package org.alrania.string;

import com.google.common.base.Predicate;

import java.util.regex.Pattern;

/**
 * A predicate that is true for the strings that a regular expression matches, either as a whole
 * (the default) or anywhere within them. Null never matches.
 */
public final class RegExPredicate implements Predicate<String> {

    private final Pattern pattern;
    private final boolean matchWholeString;

    public RegExPredicate(final String regex) {
        this(regex, 0);
    }

    public RegExPredicate(final String regex, final int flags) {
        this(regex, true, flags);
    }

    /**
     * @param matchWholeString true if the expression must match the whole string, false if a
     *            match anywhere in it is enough
     * @param flags the {@link Pattern} flags
     */
    public RegExPredicate(final String regex, final boolean matchWholeString, final int flags) {
        // Compiling here means a malformed expression throws PatternSyntaxException at
        // construction, not on first use.
        this.pattern = Pattern.compile(regex, flags);
        this.matchWholeString = matchWholeString;
    }

    @Override
    public boolean apply(final String input) {
        if (input == null) {
            return false;
        }
        // matches() needs the whole input and find() any part of it: "ab" accepts "ab" either way,
        // but accepts "xaby" only with find().
        return matchWholeString ? pattern.matcher(input).matches() : pattern.matcher(input).find();
    }

    @Override
    public String toString() {
        // Shows only the expression text; the flags and the matching mode are left out.
        return pattern.pattern();
    }
}

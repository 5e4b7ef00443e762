package org.alrania.integration.data.project.path;

import com.google.common.base.Predicate;

import java.util.regex.Pattern;

import org.alrania.string.RegExPredicate;

final class Wildcards {

    static final String MARKER = "\u0001";
    static final String ZERO_OR_MORE = MARKER + '*';
    static final String ONE_OR_MORE = MARKER + '+';
    static final String ANY_LEVEL = "\u0002";


    public static boolean hasWildcard(final String token) {
        return token.contains(ZERO_OR_MORE) || token.contains(ONE_OR_MORE) || isAnyLevel(token);
    }

    public static boolean isAnyLevel(final String token) {
        return ANY_LEVEL.equals(token);
    }

    // input string may contain traditional wildcards, these need to be converted to something meaningful for regex
    public static Predicate<String> parse(final String token) {
        assert hasWildcard(token);

        final String regEx = createRegEx(token);
        return new RegExPredicate(regEx, Pattern.CASE_INSENSITIVE);
    }

    private static String createRegEx(final String s) {
        StringBuilder regex = new StringBuilder();
        for (int pos = 0; pos < s.length();) {
            int p1 = s.indexOf(ZERO_OR_MORE, pos);
            int p2 = s.indexOf(ONE_OR_MORE, pos);
            if (p1 == -1 && p2 == -1) {
                regex.append(Pattern.quote(s.substring(pos)));
                break;
            }
            int p;
            String quantifier;
            if (p1 == -1 || (p2 >= 0 && p2 < p1)) {
                p = p2;
                quantifier = ".+";
            } else {
                p = p1;
                quantifier = ".*";
            }
            if (p > pos) {
                regex.append(Pattern.quote(s.substring(pos, p)));
            }
            regex.append(quantifier);
            pos = p + quantifier.length();
        }
        return regex.toString();
    }

}

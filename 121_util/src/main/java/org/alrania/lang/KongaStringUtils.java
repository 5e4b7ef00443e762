/*
 * Collects static string helpers, mostly thin rules over commons-lang StringUtils, commons-codec
 * Hex and Guava. The groups are: marker stripping (removeStartAndEnd, unwrap), splitting (tab,
 * escaped-delimiter and first-tab splits), CSV quoting, hex encoding, prefix and character
 * searches, and null-tolerant comparison. The helpers share no state; the two precompiled patterns
 * are immutable and reused across calls.
 */
package org.alrania.lang;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.lang.StringUtils;

import com.google.common.collect.Lists;
import com.google.common.collect.Ordering;
import com.google.common.primitives.Ints;

/**
 * String helpers beside commons-lang's {@link StringUtils}: trimming of enclosing markers,
 * lenient parsing, the CSV rules of the flat-file formats and a few searches.
 */
public final class KongaStringUtils {

    /**
     * The natural (lexicographic) order of strings.
     */
    public static final Comparator<String> NATURAL_ORDER = Ordering.natural();

    /**
     * Matches the five predefined XML entities and decimal or hexadecimal character references,
     * each closed by a semicolon.
     */
    private static final Pattern XML_ESCAPE = Pattern.compile("&(amp|lt|gt|quot|apos|#[0-9]+|#x[0-9a-fA-F]+);");

    /**
     * Only spaces and tabs, so line breaks are left out of any run.
     */
    private static final Pattern SPACES = Pattern.compile("[ \\t]+");

    /**
     * Removes {@code startAndEnd} from the start and from the end of the string, each where
     * present.
     */
    public static String removeStartAndEnd(String s, String startAndEnd) {
        return removeStartAndEnd(s, startAndEnd, startAndEnd);
    }

    /**
     * Removes {@code start} from the start and {@code end} from the end of the string, each where
     * present: {@code "[a]"} and {@code "[a"} both give {@code "a"} for {@code "[", "]"}.
     */
    public static String removeStartAndEnd(String s, String start, String end) {
        // The two removals are independent, so a string holding only the start marker loses it
        // even without the end.
        return StringUtils.removeEnd(StringUtils.removeStart(s, start), end);
    }

    public static String removeStartAndEndIfBothPresent(String s, String startAndEnd) {
        return removeStartAndEndIfBothPresent(s, startAndEnd, startAndEnd);
    }

    /**
     * Removes {@code start} and {@code end} only if the string begins with the one and ends with
     * the other, without the two overlapping; otherwise the string is returned as it is.
     */
    public static String removeStartAndEndIfBothPresent(String s, String start, String end) {
        // The length test stops start and end from sharing characters: "[" with "[" and "[" is
        // returned as it is, while "[[" gives "".
        if (s != null && s.length() >= start.length() + end.length() && s.startsWith(start) && s.endsWith(end)) {
            return s.substring(start.length(), s.length() - end.length());
        }
        return s;
    }

    /**
     * Removes one pair of enclosing quotes or brackets ({@code "..."}, {@code '...'},
     * {@code [...]}, {@code (...)}, {@code {...}}, {@code <...>}); other strings are returned as
     * they are.
     */
    public static String unwrap(String s) {
        if (s == null || s.length() < 2) {
            return s;
        }
        // The opening and closing characters sit at the same index in the two strings, so the
        // index found here picks the matching closer.
        int pair = "\"'[({<".indexOf(s.charAt(0));
        // Example: "(a)" finds '(' at index 3, and index 3 of the closers is ')', so "a" is
        // returned; "[a)" stays as it is.
        if (pair >= 0 && s.charAt(s.length() - 1) == "\"'])}>".charAt(pair)) {
            return s.substring(1, s.length() - 1);
        }
        return s;
    }

    /**
     * @return the part after the last separator, or the whole string if it has no separator
     */
    public static String substringAfterLastIfPresent(String s, String separator) {
        // StringUtils.substringAfterLast gives "" when the separator is absent, so the contains
        // check is what keeps the whole string.
        return s != null && s.contains(separator) ? StringUtils.substringAfterLast(s, separator) : s;
    }

    /**
     * @return the part after the first separator, or the whole string if it has no separator
     */
    public static String substringAfterIfPresent(String s, String separator) {
        return s != null && s.contains(separator) ? StringUtils.substringAfter(s, separator) : s;
    }

    /**
     * @return the string with the suffix appended, unless it already ends with it
     */
    public static String ensureEndsWith(String s, String suffix) {
        // A null s throws NullPointerException.
        return s.endsWith(suffix) ? s : s + suffix;
    }

    /**
     * Splits one line of tab-separated columns, the form in which the server's structure
     * definitions arrive (one definition row a line). Empty columns are kept.
     */
    public static String[] split(String line) {
        // The limit -1 keeps trailing empty columns: "a\t\t" gives ["a", "", ""].
        return line.split("\t", -1);
    }

    /**
     * Splits at every one of the delimiter characters that is not preceded by the escape
     * character; the escape character itself is dropped and the character after it kept as it
     * is. Empty fields are kept.
     */
    public static String[] split(String s, String delimiters, char escape) {
        List<String> fields = Lists.newArrayList();
        StringBuilder field = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Example with delimiter ',' and escape '\': "a\,b,c" gives ["a,b", "c"]. An escape as
            // the last character has nothing to escape and is kept as ordinary text.
            if (c == escape && i + 1 < s.length()) {
                field.append(s.charAt(++i));
            } else if (delimiters.indexOf(c) >= 0) {
                fields.add(field.toString());
                field.setLength(0);
            } else {
                field.append(c);
            }
        }
        // The last field is always added, so "" gives [""] and "a," gives ["a", ""].
        fields.add(field.toString());
        return fields.toArray(new String[fields.size()]);
    }

    /**
     * Splits at the first tab into the part before and the part after it; a string without a tab
     * gives a single element.
     */
    public static String[] splitWithFirstTab(String s) {
        int tab = s.indexOf('\t');
        // Only the first tab splits; later tabs stay in the second part.
        return tab < 0 ? new String[] { s } : new String[] { s.substring(0, tab), s.substring(tab + 1) };
    }

    /**
     * @return whether the string holds an XML entity or character reference such as
     *         {@code &amp;} or {@code &#38;}
     */
    public static boolean hasXmlEscape(String s) {
        // The cheap indexOf check skips the regex for strings without '&'.
        return s != null && s.indexOf('&') >= 0 && XML_ESCAPE.matcher(s).find();
    }

    /**
     * @return whether a CSV field with this value must be enclosed in double quotes, that is
     *         whether it holds any of the special characters
     */
    public static boolean CSV_RequireQualifier(String value, String specialCharacters) {
        // commons-lang containsAny answers false for a null or empty value.
        return StringUtils.containsAny(value, specialCharacters);
    }

    /**
     * @return the value with every double quote doubled, for a quoted CSV field
     */
    public static String CSV_EscapeDoubleQuote(String value) {
        // Example: say "hi" becomes say ""hi"", which the caller then encloses in quotes.
        return value.replace("\"", "\"\"");
    }

    /**
     * @return the value with a backslash before every double quote, so it stays one string literal
     */
    public static String escapeDoubleQuotes(String value) {
        return value.replace("\"", "\\\"");
    }

    /**
     * @return the bytes as lower-case hex digits, two a byte
     */
    public static String toHexString(byte[] bytes) {
        return Hex.encodeHexString(bytes);
    }

    public static String toHexString(byte[] bytes, int offset, int length) {
        // copyOfRange pads a range that runs past the end with zero bytes, each encoded as "00",
        // and throws if offset lies beyond the array.
        return new String(Hex.encodeHex(java.util.Arrays.copyOfRange(bytes, offset, offset + length)));
    }

    /**
     * Null-safe equality.
     */
    public static boolean areEqual(String a, String b) {
        return StringUtils.equals(a, b);
    }

    public static boolean stringsDiffer(String a, String b) {
        return !StringUtils.equals(a, b);
    }

    /**
     * @return the longest start that all the strings share, taken from the first string; empty
     *         for no strings
     */
    public static String findLongestCommonStartFragment(Collection<String> strings, boolean ignoreCase) {
        if (strings.isEmpty()) {
            return "";
        }
        String first = strings.iterator().next();
        // length only shrinks, so after each string it is the prefix length shared so far.
        int length = first.length();
        for (String s : strings) {
            int i = 0;
            // Example: "prefix", "pre", "prepare" give 6, then 3, then 3, so the result is "pre".
            // With ignoreCase the result keeps the first string's casing.
            while (i < length && i < s.length() && sameChar(first.charAt(i), s.charAt(i), ignoreCase)) {
                i++;
            }
            length = i;
        }
        return first.substring(0, length);
    }

    private static boolean sameChar(char a, char b, boolean ignoreCase) {
        // Lower-cases each character on its own, one char at a time, without any locale.
        return a == b || (ignoreCase && Character.toLowerCase(a) == Character.toLowerCase(b));
    }

    /**
     * @return the string with every run of spaces and tabs replaced by a single space; line
     *         breaks are kept
     */
    public static String collapseSpaces(String s) {
        return SPACES.matcher(s).replaceAll(" ");
    }

    /**
     * @return the (trimmed) text as an int, or {@code defaultValue} if it is null or not a number
     */
    public static int parseInt(String s, int defaultValue) {
        return IntParser.parse(s, defaultValue);
    }

    /**
     * @return the first index at or after {@code fromIndex} of any of the characters, or -1
     */
    public static int indexOfAny(String s, String chars, int fromIndex) {
        // A negative fromIndex starts the search at 0.
        for (int i = Math.max(0, fromIndex); i < s.length(); i++) {
            if (chars.indexOf(s.charAt(i)) >= 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return the last index at or before {@code fromIndex} of any of the characters, or -1
     */
    public static int lastIndexOfAny(String s, String chars, int fromIndex) {
        // A fromIndex past the end starts the search at the last character.
        for (int i = Math.min(fromIndex, s.length() - 1); i >= 0; i--) {
            if (chars.indexOf(s.charAt(i)) >= 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return the index of the last character before {@code position} that is not whitespace, or
     *         -1
     */
    public static int positionOfLastNoneWhitespaceBefore(String s, int position) {
        // position itself is excluded. Example: "ab  " with position 4 scans from index 3 down and
        // answers 1, the 'b'.
        for (int i = Math.min(position, s.length()) - 1; i >= 0; i--) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Compares by {@link #NATURAL_ORDER}; null comes first.
     */
    public static int compare(String a, String b) {
        // Two nulls compare equal, and null sorts before any string.
        return Ordering.natural().nullsFirst().compare(a, b);
    }

    /**
     * Compares by length only.
     */
    public static int compareLength(String a, String b) {
        // A null argument throws NullPointerException.
        return Ints.compare(a.length(), b.length());
    }

    private KongaStringUtils() {
        // static helpers only
    }
}

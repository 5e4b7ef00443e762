/*
 * Pins the text helpers of KongaStringUtils: CSV quoting decided by a set of special characters
 * the caller passes, splitting that keeps empty fields or honours an escape character, splitting
 * at the first tab, removal of enclosing markers, and longest common starts.
 */
package org.alrania.lang;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class KongaStringUtilsTest {

    /**
     * Writes a CSV line the way the flat-file writers do.
     */
    private static String csvLine(String... values) {
        StringBuilder sb = new StringBuilder();
        for (String v : values) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            // A value is quoted only when it holds one of the given characters, and its own quotes
            // are then doubled, so say "hi" becomes "say ""hi""" in quotes.
            sb.append(KongaStringUtils.CSV_RequireQualifier(v, "\n\r,\"")
                    ? "\"" + KongaStringUtils.CSV_EscapeDoubleQuote(v) + "\"" : v);
        }
        return sb.toString();
    }

    @Test
    public void csvQuoting() {
        String[] values = { "plain", "a,b", "say \"hi\"", "", "two\nlines" };
        String line = csvLine(values);
        // The empty value stays unquoted, giving two commas in a row, and the newline stays raw
        // inside its quotes.
        assertEquals("plain,\"a,b\",\"say \"\"hi\"\"\",,\"two\nlines\"", line);
    }

    @Test
    public void qualifierIsRequiredOnlyForTheGivenCharacters() {
        assertTrue(KongaStringUtils.CSV_RequireQualifier("a;b", "{};,\""));
        // Only the listed characters count: ';' needs quoting when it is in the set, but not when
        // the set is just ",".
        assertFalse(KongaStringUtils.CSV_RequireQualifier("a;b", ","));
    }

    @Test
    public void splitKeepsEmptyFields() {
        // A leading tab gives an empty first field and two trailing tabs give two empty last
        // fields, so three tabs yield four fields.
        assertArrayEquals(new String[] { "", "1", "", "" }, KongaStringUtils.split("\t1\t\t"));
    }

    @Test
    public void splitWithEscapeKeepsEscapedDelimiters() {
        // Each character of ",\t;" is a delimiter. The backslash keeps the following comma inside
        // the field and is itself dropped.
        assertArrayEquals(new String[] { "a,b", "string", "10" },
                KongaStringUtils.split("a\\,b;string\t10", ",\t;", '\\'));
    }

    @Test
    public void splitWithFirstTabGivesTwoPartsOnlyWhenThereIsATab() {
        // Only the first tab splits; later tabs stay in the second part.
        assertArrayEquals(new String[] { "target", "a\tb" }, KongaStringUtils.splitWithFirstTab("target\ta\tb"));
        // Without a tab the result has a single element rather than a padded pair.
        assertEquals(1, KongaStringUtils.splitWithFirstTab("no tab").length);
    }

    @Test
    public void enclosingMarkersAreRemoved() {
        // The IfBothPresent form leaves the text untouched when only the start marker is there,
        // while removeStartAndEnd strips whichever marker is present.
        assertEquals("[a", KongaStringUtils.removeStartAndEndIfBothPresent("[a", "[", "]"));
        assertEquals("a", KongaStringUtils.removeStartAndEnd("[a", "[", "]"));
        // With one marker for both ends, two quotes leave an empty string, but a single quote is
        // not taken as both start and end.
        assertEquals("", KongaStringUtils.removeStartAndEndIfBothPresent("\"\"", "\""));
        assertEquals("\"", KongaStringUtils.removeStartAndEndIfBothPresent("\"", "\""));
        // unwrap drops the square brackets only when both are there.
        assertEquals("name", KongaStringUtils.unwrap("[name]"));
        assertEquals("name]", KongaStringUtils.unwrap("name]"));
    }

    @Test
    public void longestCommonStart() {
        // Ignoring case, "Project" and "proxy" share three letters, spelled as in "Project".
        // Case-sensitive, 'P' and 'p' differ, so nothing is shared.
        assertEquals("Pro", KongaStringUtils.findLongestCommonStartFragment(java.util.Arrays.asList("Project", "proxy"), true));
        assertEquals("", KongaStringUtils.findLongestCommonStartFragment(java.util.Arrays.asList("Project", "proxy"), false));
    }
}

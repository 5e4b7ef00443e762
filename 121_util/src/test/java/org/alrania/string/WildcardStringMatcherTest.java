/*
 * Checks WildcardStringMatcher: '*' matches any text, '?' matches exactly one character and other
 * characters match literally. A leading match is enough unless that is switched off, and the
 * no-argument constructor is case-sensitive while passing false ignores case.
 */
package org.alrania.string;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WildcardStringMatcherTest {

    @Test
    public void starAndQuestionMarkMatchAnyTextAndOneCharacter() {
        WildcardStringMatcher matcher = new WildcardStringMatcher();
        matcher.setLeadingMatchSufficient(false);
        // '*' spans "a.b", dots included, and '?' takes the 'y'.
        assertTrue(matcher.matches("sfdc.*.x?z", "sfdc.a.b.xyz"));
        // Fails because '?' needs exactly one character between x and z.
        assertFalse(matcher.matches("sfdc.*.x?z", "sfdc.a.xz"));
        // '.' is literal, not a regex wildcard.
        assertFalse(matcher.matches("a.c", "abc"));
    }

    @Test
    public void leadingMatchIsEnoughByDefault() {
        WildcardStringMatcher matcher = new WildcardStringMatcher(false);
        // The pattern only needs to match the start of the text; a middle part such as "der" is
        // not enough.
        assertTrue(matcher.matches("ord", "Orders"));
        assertFalse(matcher.matches("der", "Orders"));
        matcher.setLeadingMatchSufficient(false);
        assertFalse(matcher.matches("ord", "Orders"));
    }

    @Test
    public void caseMattersOnlyWhenCaseSensitive() {
        // Upper-case "ORD" misses "Ord" under the default case sensitivity.
        assertFalse(new WildcardStringMatcher().matches("ORD*", "Orders"));
        assertTrue(new WildcardStringMatcher(false).matches("ORD*", "Orders"));
    }
}

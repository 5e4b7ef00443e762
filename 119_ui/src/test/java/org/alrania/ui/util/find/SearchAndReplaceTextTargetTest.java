/*
 * Replaces all three matches of "cat" in "cat,cat cat" with "c"; each replacement shortens the
 * text by two characters, yet every match must still be found, giving "c,c c".
 */
package org.alrania.ui.util.find;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SearchAndReplaceTextTargetTest {

    @Test
    public void replaceAllWithAShorterReplacementReplacesEveryMatch() {
        SearchAndReplaceTextTarget target = new SearchAndReplaceTextTarget("cat,cat cat");

        target.replaceAll(new TextSearchParameters("cat", "c", SearchDirection.DOWN, true, false));

        assertEquals("c,c c", target.getText());
    }
}

/*
 * Drives TextSearchController over a JTextArea holding "cat catalog Cat cat", with parameters
 * placed in a shared TextSearchModel. Each test first calls search to set the parameters and
 * attach the text area as the target. The tests cover whole-word and case-sensitive matching,
 * replacing, and what happens when the search starts at the end of the text.
 */
package org.alrania.ui.util.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.swing.JTextArea;

import org.junit.Test;

public class TextSearchControllerTest {

    private final JTextArea text = new JTextArea("cat catalog Cat cat");
    private final TextSearchModel model = new TextSearchModel();
    private final TextSearchController controller = new TextSearchController(model);

    private void search(String what, String replacement, boolean wrap) {
        model.setSearchParameters(
                new TextSearchParameters(what, replacement, SearchDirection.DOWN, true, true, wrap));
        controller.setTarget(new SearchAndReplaceTextComponentTarget(text));
    }

    @Test
    public void findsSelectsAndReplacesWholeWordsOfTheRightCase() {
        search("cat", "dog", false);
        text.setCaretPosition(0);

        controller.findNext();
        assertEquals(0, text.getSelectionStart());
        assertEquals(3, text.getSelectionEnd());

        controller.replace();
        assertEquals("dog catalog Cat cat", text.getText());

        controller.replaceAll();
        // Only the final "cat" changes; "catalog" and "Cat" are skipped, which shows whole-word
        // and case-sensitive matching at work.
        assertEquals("dog catalog Cat dog", text.getText());
    }

    @Test
    public void replacingFromTheStartWithALongerTextFindsAndReplacesTheNextMatch() {
        search("cat", "kitten", false);
        text.setCaretPosition(0);

        controller.findNext();
        // "kitten" is 3 characters longer than "cat", so the final "cat" moves from offset 16 to
        // 19. replaceAndFind replaces the first word and selects that shifted match, and replace
        // then changes it.
        controller.replaceAndFind();
        controller.replace();
        assertEquals("kitten catalog Cat kitten", text.getText());
    }

    @Test
    public void searchWrapsToTheStartOnlyWhenAsked() {
        final boolean[] wrapped = new boolean[1];
        final boolean[] missed = new boolean[1];
        controller.addObserver(new TextSearchObserver.Adapter() {
            @Override
            public void noMatch() {
                missed[0] = true;
            }

            @Override
            public void searchWrappedAround(SearchTarget.Match m) {
                wrapped[0] = true;
            }
        });

        search("catalog", "", false);
        // With the caret at the end and nothing below it, a search without wrapping reports
        // noMatch.
        text.setCaretPosition(text.getText().length());
        controller.findNext();
        assertTrue(missed[0]);

        search("catalog", "", true);
        controller.findNext();
        assertFalse(wrapped[0]);
        assertEquals(4, text.getSelectionStart());
        // The first findNext with wrapping selected "catalog" at offset 4 without reporting a
        // wrap; this second one reports it.
        controller.findNext();
        assertTrue(wrapped[0]);
    }
}

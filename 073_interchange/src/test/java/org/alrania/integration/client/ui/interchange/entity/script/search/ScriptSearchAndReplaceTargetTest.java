/*
 * Checks that ScriptSearchAndReplaceTarget's nextMatch returns null both when a wrapping search
 * cannot find the text and when a non-wrapping search has passed its last match. The target walks
 * scripts through ListOrder, a fixed list order, with an identity translator and a replace
 * strategy that accepts every replace.
 */
package org.alrania.integration.client.ui.interchange.entity.script.search;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;

import org.alrania.integration.client.entity.search.ProjectItemOrder;
import org.alrania.integration.data.entity.Script;
import org.alrania.integration.data.entity.script.ExpressionTranslator;
import org.alrania.ui.util.find.SearchDirection;
import org.alrania.ui.util.find.TextSearchParameters;
import org.junit.Test;

public class ScriptSearchAndReplaceTargetTest {

    /**
     * The timeout fails the test if a wrapping search keeps cycling through the scripts without
     * returning.
     */
    @Test(timeout = 10000)
    public void aWrappingSearchForMissingTextFindsNothing() {
        ScriptSearchAndReplaceTarget target = newTarget(script("abc"), script("def"));

        assertNull(target.nextMatch(parameters("xyz", true)));
    }

    @Test
    public void aSearchAfterTheLastMatchWasPassedFindsNothing() {
        ScriptSearchAndReplaceTarget target = newTarget(script("abc"), script("def"));
        TextSearchParameters parameters = parameters("abc", false);

        // The only match is in the first script; after it, every further call must return null.
        assertNotNull(target.nextMatch(parameters));
        assertNull(target.nextMatch(parameters));
        assertNull(target.nextMatch(parameters));
    }

    private static TextSearchParameters parameters(String text, boolean wrap) {
        // Searches downward, with wrapping chosen by the caller.
        return new TextSearchParameters(text, null, SearchDirection.DOWN, false, false, wrap);
    }

    private static Script script(String text) {
        // The script's name and its body are the same text.
        Script script = new Script(text);
        script.setScript(text);
        return script;
    }

    private static ScriptSearchAndReplaceTarget newTarget(Script... scripts) {
        // The translator returns its input unchanged, so displayed and stored text are identical.
        ExpressionTranslator translator = new ExpressionTranslator() {
            public String fromDisplay(String script) {
                return script;
            }

            public String toDisplay(String script) {
                return script;
            }
        };
        ScriptReplaceStrategy strategy = new ScriptReplaceStrategy() {
            public boolean handleReplace(Script script, String replacedExpression) {
                return true;
            }
        };
        return new ScriptSearchAndReplaceTarget(new ListOrder(Arrays.asList(scripts)), translator, strategy);
    }

    /**
     * Walks a fixed list; next and previous return null past either end.
     */
    private static final class ListOrder implements ProjectItemOrder<Script> {

        private final List<Script> scripts;
        /**
         * Starts at -1, before the first script, so a first next returns the script at index 0.
         */
        private int index = -1;

        ListOrder(List<Script> scripts) {
            this.scripts = scripts;
        }

        public Script getFirst() {
            index = 0;
            return scripts.get(index);
        }

        public Script getLast() {
            index = scripts.size() - 1;
            return scripts.get(index);
        }

        public Script next() {
            // Clamped to the size so repeated calls stay one past the end; with two scripts, index
            // 1 goes to 2 and returns null, and another call gives min(3, 2) = 2, null again.
            index = Math.min(index + 1, scripts.size());
            return index < scripts.size() ? scripts.get(index) : null;
        }

        public Script previous() {
            // Clamped at -1 in the same way, so previous keeps returning null before the start.
            index = Math.max(index - 1, -1);
            return index >= 0 ? scripts.get(index) : null;
        }

        public boolean isBefore(Script first, Script second) {
            // Compares list positions; a script not in the list gets -1 and so counts as before
            // every listed script.
            return scripts.indexOf(first) < scripts.indexOf(second);
        }
    }
}

package org.alrania.integration.client.ui.interchange.entity.script.search;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import org.alrania.integration.client.entity.search.ProjectItemOrder;
import org.alrania.integration.data.entity.Script;
import org.alrania.integration.data.entity.script.ExpressionTranslator;
import org.alrania.ui.util.find.SearchAndReplaceTarget;
import org.alrania.ui.util.find.SearchAndReplaceTextTarget;
import org.alrania.ui.util.find.SearchDirection;
import org.alrania.ui.util.find.SearchTarget;
import org.alrania.ui.util.find.TextSearchMatch;
import org.alrania.ui.util.find.TextSearchParameters;
import org.alrania.util.Interval;

/**
 * Searches and replaces across the scripts of a ProjectItemOrder, working on the display form of
 * each script's text. Every changed text is handed to the replace strategy.
 */
public final class ScriptSearchAndReplaceTarget implements SearchAndReplaceTarget {

    private final ProjectItemOrder<Script> scripts;
    private final ExpressionTranslator translator;
    private final ScriptReplaceStrategy replaceStrategy;

    /**
     * Null if no match has been assigned. This variable is published to the
     * replace() method to know when to reuse the current text (if not null).
     */
    private ScriptMatch currentMatch;

    /**
     * A cached text value, <code>null</code> by default. When this value is set,
     * it is then used in the next call to {@link #replace}, eliminating the
     * need to reconstruct the text engine and to search in the text for the
     * match. For example, if a match is found and a request to
     * {@link #replace(SearchTarget.Match, String)} is done, the cached script
     * text engine is retrieved and used to perform the operation.
     */
    private SearchAndReplaceTextTarget currentText;

    public ScriptSearchAndReplaceTarget(ProjectItemOrder<Script> scriptOrder,
            ExpressionTranslator translator,
            ScriptReplaceStrategy replaceStrategy) {
        this.scripts = scriptOrder;
        this.translator = translator;
        this.replaceStrategy = replaceStrategy;
    }

    /**
     *
     * @return the next script match, or null if no more matches found
     */
    @Override
    public ScriptMatch nextMatch(TextSearchParameters parameters) {
        ScriptMatch match = null;
        if (currentMatch != null && currentText != null) {
            // The script of the last match is searched first. Other scripts are searched only when
            // that script has no further match.
            match = searchInCurrentScript(parameters);
        }
        if (match == null) {
            match = searchInNextScript(parameters);
        }
        // A failed search leaves the previous match in place, so a later call resumes from it.
        if (match != null) {
            currentMatch = match;
        }
        return match;
    }

    private ScriptMatch searchInCurrentScript(TextSearchParameters parameters) {
        TextSearchMatch match = findNextMatchInCurrentScript(parameters);
        if (isNewTextMatch(match)) {
            return new ScriptMatch(currentMatch.script, scripts, match);
        }
        return null;
    }

    private TextSearchMatch findNextMatchInCurrentScript(TextSearchParameters parameters) {
        // Wrapping is turned off inside one script so the search cannot cycle back within it.
        // Wrapping across scripts is done by getNextScriptToSearch.
        TextSearchParameters wrapped = parameters.newWrap(false);
        return currentText.nextMatch(wrapped);
    }

    /**
     * A hit at the same location as the previous match counts as no match, so the search moves on
     * instead of returning it again.
     */
    private boolean isNewTextMatch(TextSearchMatch match) {
        // only return the match if the match has a different location from
        // the previous match
        return match != null && !currentMatch.textLocation.equals(match);
    }

    private ScriptMatch searchInNextScript(TextSearchParameters parameters) {
        Script first = null;
        for (Script current = getNextScriptToSearch(parameters);
             current != null && current != first;
             current = getNextScriptToSearch(parameters)
        ) {
            if (first == null) {
                first = current;
            }
            // This keeps a text target from an earlier script from being paired with a match in
            // this one. searchInScript sets it again only on a match.
            currentText = null; // must nullify this first
            ScriptMatch match = searchInScript(current, parameters);
            if (match != null) {
                return match;
            }
        }
        return null;
    }

    /**
     * This moves the shared cursor of the script order. With wrap on, running off either end
     * restarts at the first or last script; without wrap, it returns null at the end.
     */
    private Script getNextScriptToSearch(TextSearchParameters parameters) {
        Script next = null;
        if (parameters.getDirection() == SearchDirection.DOWN) {
            next = scripts.next();
            if (next == null && parameters.isWrap()) {
                next = scripts.getFirst();
            }
        } else {
            next = scripts.previous();
            if (next == null && parameters.isWrap()) {
                next = scripts.getLast();
            }
        }
        return next;
    }

    private ScriptMatch searchInScript(Script script, TextSearchParameters parameters) {
        SearchAndReplaceTextTarget target = createTextTargetForScript(script);
        TextSearchMatch match = target.nextMatch(parameters);
        if (match != null) {
            this.currentText = target;
            return new ScriptMatch(script, scripts, match);
        }
        return null;
    }

    private SearchAndReplaceTextTarget createTextTargetForScript(Script script) {
        String expression = getExpression(script);
        return new SearchAndReplaceTextTarget(expression);
    }

    private String getExpression(Script script) {
        String scriptText = script.getScript();
        return this.translator.toDisplay(scriptText);
    }

    @Override
    public void replace(SearchTarget.Match match, String with) {
        ScriptMatch scriptMatch = (ScriptMatch) match;
        SearchAndReplaceTextTarget textToReplace = getTextToReplace(scriptMatch);
        textToReplace.replace(scriptMatch.textLocation, with);
        // The strategy receives the whole edited display text, not just the replaced fragment.
        handleReplace(scriptMatch.script, textToReplace);
    }

    private SearchAndReplaceTextTarget getTextToReplace(ScriptMatch match) {
        // The cached text is reused only for the very match object last returned. Any other match
        // rebuilds the text from its script, so its location is applied to fresh text.
        if (match == currentMatch && currentText != null) {
            return currentText;
        }
        return createTextTargetForScript(match.script);
    }

    private void handleReplace(Script script, SearchAndReplaceTextTarget target) {
        String text = target.getText();
        replaceStrategy.handleReplace(script, text);
    }

    @Override
    public List<ScriptMatch> replaceAll(TextSearchParameters parameters) {
        List<ScriptMatch> matches = Lists.newArrayList();
        // This always starts from the first script, whatever the search direction, and leaves the
        // order's cursor past the last script.
        for (Script current = scripts.getFirst(); current != null; current = scripts.next()) {
            replaceAllInScript(current, parameters, matches);
        }
        return matches;
    }

    private void replaceAllInScript(Script script, TextSearchParameters parameters, List<ScriptMatch> matches) {
        SearchAndReplaceTextTarget target = createTextTargetForScript(script);
        List<TextSearchMatch> scriptMatches = target.replaceAll(parameters);
        // Scripts without matches are never passed to the strategy, so unchanged scripts are not
        // saved.
        if (!scriptMatches.isEmpty()) {
            for (TextSearchMatch scriptMatch : scriptMatches) {
                matches.add(new ScriptMatch(script, scripts, scriptMatch));
            }
            handleReplace(script, target);
        }
    }

    /**
     * A simple, immutable container which represents the matched script
     * and the location of the match in its text.
     * <p>
     * Immutable if the arguments are immutable.
     */
    public static final class ScriptMatch implements SearchTarget.Match {

        private final Script script;
        private final ProjectItemOrder<Script> scriptOrder;
        private final TextSearchMatch textLocation;

        public ScriptMatch(Script script, ProjectItemOrder<Script> scriptOrder, TextSearchMatch textLocation) {
            this.script = script;
            this.scriptOrder = scriptOrder;
            this.textLocation = textLocation;
        }

        @Override
        public int compareLocation(SearchTarget.Match other) {
            ScriptMatch that = (ScriptMatch)other; // ClassCastException if invalid
            return compareLocation(that);
        }

        /**
         * Matches in the same script compare by text location; otherwise the script order decides.
         * Matches in different scripts never compare as 0.
         */
        private int compareLocation(ScriptMatch other) {
            int compare = 0;
            if (this.script == other.script) {
                compare = this.textLocation.compareLocation(other.textLocation);
            } else if (scriptOrder.isBefore(this.script, other.script)) {
                compare = -1; // this script before other script
            } else {
                compare = 1; // this script after other script
            }
            return compare;
        }

        public Script getScript() {
            return script;
        }

        public Interval getTextLocation() {
            return textLocation;
        }

        @Override
        public int hashCode() {
            int hash = 17;
            // The identity hash agrees with equals, which compares scripts by reference.
            hash = 31 * hash + System.identityHashCode(this.script);
            hash = 31 * hash + this.textLocation.hashCode();
            return hash;
        }

        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (o instanceof ScriptMatch) {
                ScriptMatch that = (ScriptMatch) o;
                return this.script == that.script
                        && this.textLocation.equals(that.textLocation);
            }
            return false;
        }

    }

}

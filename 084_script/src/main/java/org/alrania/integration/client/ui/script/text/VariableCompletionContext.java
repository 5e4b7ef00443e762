/*
 * Supplies auto-completion suggestions from two sources: global data element names kept in an
 * internal token list, and an optional separate context for source data elements. The token list
 * is refilled from the current GlobalDataElements store whenever a store is set, or when that
 * store reports a change or a rebuild. A listener, moved from the old store to the new one,
 * triggers those refills. Each request asks both sources and combines their results.
 */
package org.alrania.integration.client.ui.script.text;

import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import javax.swing.text.Document;

import org.alrania.integration.data.entity.ProcessFilter;
import org.alrania.integration.data.script.de.GlobalDataElements;
import org.alrania.integration.data.script.de.GlobalDataElementsListener;
import org.alrania.integration.dataelement.GlobalDE;
import org.alrania.lang.Arrays2;
import org.alrania.system.Disposable;
import org.alrania.ui.text.contentassist.CompletionContext;
import org.alrania.ui.text.contentassist.CompletionToken;
import org.alrania.ui.text.contentassist.TokenListCompletionContext;

/**
 * {@code CompletionContext} that suggests available source and global data
 * elements.
 */
public final class VariableCompletionContext implements CompletionContext, Disposable {

    /**
     * Holds the global names. It starts empty and updateTokens replaces its contents wholesale.
     */
    private final TokenListCompletionContext impl = new TokenListCompletionContext(new String[0]);

    private GlobalDataElements globalVariables;

    private Listener listener;

    // Suggestions for source data elements. This can be null.
    private CompletionContext sourceVariables;

    /**
     * Matching ignores case, and $, . and _ are passed as ignored word boundaries for the
     * word-boundary matching.
     */
    public VariableCompletionContext() {
        impl.setCaseSensitive(false);
        impl.setUseWordBoundaries(true);
        impl.setIgnoredWordBoundaries(new String[] { "$", ".", "_" });
        impl.setDisplayOrder(new TokenOrder());
    }

    public void dispose() {
        if (globalVariables != null) {
            globalVariables.removeListener(listener);
        }
    }

    @Override
    public CompletionToken[] getAvailableTokens(Document document, int caretPositon) {
        // Global suggestions are computed first. They are returned alone when there is no source
        // context or when it offers nothing at this position.
        CompletionToken[] suggestions = impl.getAvailableTokens(document, caretPositon);

        if (sourceVariables == null) {
            return suggestions;
        }

        CompletionToken[] srcSuggestions = sourceVariables.getAvailableTokens(document, caretPositon);
        if (srcSuggestions.length == 0) {
            return suggestions;
        }
        return Arrays2.append(suggestions, srcSuggestions);
    }

    @Override
    public boolean delete(CompletionToken token) {
        // Suggestions can never be deleted through this context.
        return false;
    }

    /**
     * Passing the store that is already set does nothing, not even a refresh. Passing null
     * detaches the listener from the old store and empties the suggestion list.
     */
    public void setGlobalDataElements(GlobalDataElements variables) {
        if (variables == globalVariables) {
            return;
        }

        if (this.globalVariables != null) {
            globalVariables.removeListener(listener);
        }
        if (variables != null) {
            // One listener instance is created lazily and reused across every store set later.
            if (listener == null) {
                listener = new Listener();
            }
            variables.addListener(listener);
        }

        this.globalVariables = variables;
        updateTokens();
    }

    private void updateTokens() {
        Collection<String> tokens = getTokens();
        impl.setTokens(tokens);
    }

    private Collection<String> getTokens() {
        List<String> strings = Lists.newArrayList();
        if (globalVariables != null) {
            strings.addAll(globalVariables.getAllDataElementsWithPrefix());
        }
        return strings;
    }

    public void setSourceDataElements(CompletionContext variables) {
        this.sourceVariables = variables;
    }

    /**
     * Both data changes and rebuilds rebuild the whole suggestion list. Process filter changes
     * leave it untouched.
     */
    private class Listener implements GlobalDataElementsListener {

        @Override
        public void dataElementStoreChanged() {
            updateTokens();
        }

        @Override
        public void dataElementStoreRebuilt() {
            updateTokens();
        }

        @Override
        public void processFilterChanged(ProcessFilter filter) {
            // ignore
        }
    }

    private static class TokenOrder implements Comparator<CompletionToken>, Serializable {

        /**
         * Orders non-global names before global ones, then by case-insensitive text within each
         * group. So a non-global name always sorts ahead of a global one, whatever its letters.
         */
        @Override
        public int compare(CompletionToken t1, CompletionToken t2) {
            String s1 = t1.getDisplayValue();
            String s2 = t2.getDisplayValue();

            boolean isGlobal1 = GlobalDE.isGlobalDE(s1);
            boolean isGlobal2 = GlobalDE.isGlobalDE(s2);
            if (isGlobal1) {
                if (!isGlobal2) {
                    return 1; // t2 < t1
                }
            }
            else {
                if (isGlobal2) {
                    return -1; // t1 < t2
                }
            }

            return s1.compareToIgnoreCase(s2);
        }
    }
}

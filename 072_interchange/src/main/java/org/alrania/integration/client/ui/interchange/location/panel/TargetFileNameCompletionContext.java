/*
 * Offers completion of predefined target file name variables that follow an opening '['. The
 * variables are loaded once into a map keyed by lower-cased name and sorted by that key. When the
 * text before the caret has a '[' not yet closed by ']', variables whose key starts with the
 * lower-cased text from that bracket onward are offered, replacing that text. Otherwise, when the
 * code-editor completion style is set, all variables are offered for insertion at the caret.
 * Deletion is always refused.
 */
package org.alrania.integration.client.ui.interchange.location.panel;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.alrania.application.ui.widget.AutoCompletionPreference;
import org.alrania.integration.client.ui.interchange.PredefinedVariable;
import org.alrania.integration.client.ui.interchange.location.TargetFileNameVariables;
import org.alrania.ui.text.contentassist.CompletionContext;
import org.alrania.ui.text.contentassist.CompletionToken;

final class TargetFileNameCompletionContext implements CompletionContext {

    private static final Map<String, PredefinedVariable> VARIABLES;

    static {
        VARIABLES = Maps.newTreeMap();
        for (PredefinedVariable variable : TargetFileNameVariables.getVariables()) {
            VARIABLES.put(variable.getName().toLowerCase(), variable);
        }
    }

    public CompletionToken[] getAvailableTokens(Document document, int offset) {
        List<CompletionToken> tokens = Lists.newArrayList();
        String context = getContext(document, offset);

        // context has exactly offset characters, so this search covers the whole text before the
        // caret.
        int start = context.lastIndexOf('[', offset);
        if (isPartialVariable(context, offset, start)) {
            addMatchingTokens(context, start, offset, tokens);
        }

        // display all tokens when there is no matching context and the
        // code editor style of auto-completion is used.
        if (tokens.isEmpty() && AutoCompletionPreference.isCodeEditorStyle()) {
            // start and end are both the caret offset, so these tokens insert text without
            // replacing any.
            addAllExistingTokens(tokens, offset, offset);
        }

        return tokens.toArray(new CompletionToken[tokens.size()]);
    }

    private static boolean isPartialVariable(String context, int offset, int start) {
        // True when a '[' exists and no ']' follows it. For example, "out_[da" has '[' at 4 and no
        // ']', so it is partial. "out_[date]_" has ']' at 9, past 4, so it is not.
        return start >= 0 && context.lastIndexOf(']', offset) <= start;
    }

    // this context never allows any deletion from the widget.
    public boolean delete(CompletionToken token) {
        return false;
    }

    private static void addMatchingTokens(
            String context, int start, int offset, List<CompletionToken> tokens) {

        // The typed text from the bracket to the caret, bracket included, is lower-cased so
        // matching ignores case. Each matching token replaces the range from start to offset.
        String entered = context.substring(start).toLowerCase();
        for (Map.Entry<String, PredefinedVariable> entry : VARIABLES.entrySet()) {
            if (entry.getKey().startsWith(entered)) {
                PredefinedVariable variable = entry.getValue();
                tokens.add(variable.asCompletionToken(start, offset));
            }
        }
    }

    private void addAllExistingTokens(List<CompletionToken> tokens, int start, int end) {
        for (PredefinedVariable variable : VARIABLES.values()) {
            tokens.add(variable.asCompletionToken(start, end));
        }
    }

    private String getContext(Document document, int offset) {
        try {
            // Text from the start of the document up to the caret. A bad offset gives an empty
            // string, which has no '[', so only the code-editor fallback can add tokens.
            return document.getText(0, offset);
        } catch (BadLocationException e) {
            // fall back to an empty context
        }
        return "";
    }
}

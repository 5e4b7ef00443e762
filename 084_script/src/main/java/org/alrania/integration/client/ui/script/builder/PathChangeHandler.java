/*
 * Keeps GUID path references in an expression area current when the path cache reports changes.
 * Each change is applied in list order to a running copy of the text, so a later change sees the
 * result of earlier ones; the area is updated and the optional reaction run only when the text
 * really differs.
 */
package org.alrania.integration.client.ui.script.builder;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.alrania.integration.data.entity.script.GuidPathCacheListener;

/**
 * Handles GUID path cache changes.
 */
final class PathChangeHandler implements GuidPathCacheListener {

    private final ExpressionArea expressionArea;
    private Runnable reaction;

    public PathChangeHandler(ExpressionArea expressionArea) {
        this.expressionArea = expressionArea;
    }

    public void setReaction(Runnable reaction) {
        this.reaction = reaction;
    }

    @Override
    public void pathsHaveChanged(List<PathChange> changes) {
        String oldText = expressionArea.getText();
        String newText = oldText;
        for (PathChange change : changes) {
            newText = applyChange(newText, change);
        }

        if (! newText.equals(oldText)) {
            expressionArea.setText(newText);
            if (reaction != null) {
                reaction.run();
            }
        }
    }

    private String applyChange(String text, PathChange change) {
        String oldTag = wrapInTags(change.oldPath);
        if (! text.contains(oldTag)) {
            return text;
        }
        String newTag = wrapInTags(change.newPath);
        // Both sides are quoted so regex characters in the path and $ or backslash in the
        // replacement are taken literally; e.g. with old path a/b and new a/c every
        // "<TAG>a/b</TAG>" in quotes becomes "<TAG>a/c</TAG>".
        return text.replaceAll(Pattern.quote(oldTag), Matcher.quoteReplacement(newTag));
    }

    private String wrapInTags(String guidPath) {
        return "\"<TAG>" + guidPath + "</TAG>\"";
    }
}

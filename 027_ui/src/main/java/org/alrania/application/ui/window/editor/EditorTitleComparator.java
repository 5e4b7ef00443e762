/*
 * Orders editors by their titles, either case-sensitively with natural String order or
 * case-insensitively, by mapping each editor to its title through a Guava Ordering.
 */
package org.alrania.application.ui.window.editor;

import com.google.common.base.Function;
import com.google.common.collect.Ordering;

import java.io.Serializable;
import java.util.Comparator;

public class EditorTitleComparator implements Comparator<Editor>, Serializable  {

    private final Ordering<Editor> impl;

    public EditorTitleComparator() {
        // The no-argument form ignores case.
        this(false);
    }

    public EditorTitleComparator(boolean caseMatters) {
        Ordering<String> titleComparator = caseMatters
                ? Ordering.<String>natural()
                : Ordering.from(String.CASE_INSENSITIVE_ORDER);
        this.impl = titleComparator.onResultOf(new ValueFunction());
    }

    @Override
    public int compare(Editor editor, Editor other) {
        return impl.compare(editor, other);
    }

    /**
     * Serializable so that the Ordering built on it, and with it the whole comparator, can be
     * serialized.
     */
    private static class ValueFunction implements Function<Editor, String>, Serializable {
        @Override
        public String apply(Editor editor) {
            return editor.getTitle();
        }
    }

}

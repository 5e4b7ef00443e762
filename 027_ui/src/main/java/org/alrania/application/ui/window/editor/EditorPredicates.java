/*
 * Predicate constants over editors for Guava filtering; DIRTY accepts editors whose isDirty
 * returns true.
 */
package org.alrania.application.ui.window.editor;

import com.google.common.base.Predicate;

public enum EditorPredicates implements Predicate<Editor> {

    DIRTY() {
        @Override
        public boolean apply( Editor editor ) {
            return editor.isDirty();
        }
    }
}

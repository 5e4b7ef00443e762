/*
 * Adapts one editor to a list cell, using its title as text and tooltip and its small icon,
 * whatever the selection state. toString also returns the title, so plain string rendering shows
 * the same text.
 */
package org.alrania.application.ui.window.editor;

import com.google.common.base.Preconditions;

import org.alrania.ui.util.decorator.ListDecor;
import org.alrania.ui.util.decorator.ListDecorator;

public final class EditorListDecorator implements ListDecorator {

    private final Editor editor;

    public EditorListDecorator(final Editor editor) {
        // Rejecting null here means decorate never meets a missing editor.
        this.editor = Preconditions.checkNotNull(editor);
    }

    public void decorate(final ListDecor decor, final boolean isSelected) {
        decor.setText(editor.getTitle());
        decor.setIcon(editor.getSmallIcon());
        decor.setToolTip(editor.getTitle());
    }

    public Editor getEditor() {
        return editor;
    }

    @Override
    public String toString() {
        return editor.getTitle();
    }
}

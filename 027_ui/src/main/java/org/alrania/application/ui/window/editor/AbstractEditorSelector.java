/*
 * Base for editor selectors that broadcast selection and close requests to registered listeners.
 * Subclasses call the fire methods for temporary or final choices. The popup built by
 * createContextMenu turns menu clicks into close or close-others requests for a single editor.
 */
package org.alrania.application.ui.window.editor;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

public abstract class AbstractEditorSelector
{

    /**
     * Copy-on-write, so listeners may be added or removed while a fire loop runs; each loop walks
     * the snapshot taken when it began.
     */
    private final List<EditorSelectorListener> listeners = new CopyOnWriteArrayList<EditorSelectorListener>();

    public final void addSelectorListener(EditorSelectorListener listener) {
        listeners.add(listener);
    }

    public final void removeSelectorListener(EditorSelectorListener listener) {
        listeners.remove(listener);
    }

    protected final void fireFinalSelection(Editor editor) {
        for (EditorSelectorListener listener : listeners) {
            listener.finalSelection(editor);
        }
    }

    protected final void fireTemporarySelection(Editor editor) {
        for (EditorSelectorListener listener : listeners) {
            listener.temporarySelection(editor);
        }
    }

    protected final JPopupMenu createContextMenu(final Editor editor, final boolean isOpen) {
        final JPopupMenu result = new JPopupMenu();

        // Close is offered only for an open editor, while Close Others is always offered.
        if(isOpen) {
            result.add(new AbstractAction("Close") {
                public void actionPerformed(ActionEvent e) {
                    for(EditorSelectorListener listener: listeners) {
                        listener.closeRequested(editor);
                    }
                }
            });
        }

        result.add(new AbstractAction("Close Others") {
            public void actionPerformed(ActionEvent e) {
                for(EditorSelectorListener listener: listeners) {
                    listener.closeOthersRequested(editor);
                }
            }
        });

        return result;
    }

}

/*
 * Swing action that closes a single editor. Its label comes from the window action dictionary's
 * close entry, and its small icon comes from the common icons.
 */
package org.alrania.application.ui.window.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.application.ui.window.action.WindowActionDictionary;

public final class CloseEditorAction extends AbstractAction {

    private final Editor editor;

    public CloseEditorAction(final Editor editor) {
        this.editor = editor;
        // getRaw is used here, while the undo actions use getText for their names.
        putValue(Action.NAME, WindowActionDictionary.DICTIONARY.getName("action.Close").getRaw());
        putValue(Action.SMALL_ICON, CommonIcons.CLOSE_16);
    }

    public void actionPerformed(final ActionEvent e) {
        // The boolean returned by close is ignored.
        editor.close();
    }
}

package org.alrania.application.ui.window.action;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.application.ui.action.AbstractApplicationAction;
import org.alrania.application.ui.window.editor.EditorService;

/**
 * Action that starts to switch the active editor on the window.
 */
public final class QuickSwitchEditorAction extends AbstractApplicationAction {

    public static final String ID = "action.QuickSwitchEditor";

    /**
     * Supplies both the editor count and the selector, so it must not be null.
     */
    private final EditorService editorService;

    /**
     * Creates the action.
     *
     * @param editorService Editor service.
     */
    public QuickSwitchEditorAction(final EditorService editorService) {
        super(ID, WindowActionDictionary.DICTIONARY);
        this.editorService = editorService;
    }

    /*
     * @see org.alrania.application.ui.action.AbstractApplicationAction#execute(java.awt.event.ActionEvent)
     */
    @Override
    public void execute(final ActionEvent e) {
        // Deferred so the editor count is read after the triggering event has been dispatched.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                openQuickSelector();
            }
        });
    }

    /**
     * Checks whether the quick selector should be opened and opens it if so.
     */
    private void openQuickSelector() {
        int numberOfEditors = editorService.getNumberOfEditors();
        // With zero or one open editor there is nothing to switch to, so the selector is not
        // opened.
        if (numberOfEditors < 2) {
            return;
        }
        editorService.openQuickSelector();
    }

}

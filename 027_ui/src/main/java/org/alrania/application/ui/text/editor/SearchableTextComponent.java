package org.alrania.application.ui.text.editor;

import com.google.common.base.Preconditions;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

import org.alrania.ui.util.KeyUtils;

public class SearchableTextComponent {

    private final JTextComponent textComponent;
    private final FindTextAction action;

    /**
     * Text component will be searchable.
     *
     * @param tc text component
     */
    public SearchableTextComponent(JTextComponent tc, String description, boolean installSearchShortcut) {
        // Not editable, so only the search shortcut can be installed.
        this(tc, description, false, installSearchShortcut);
    }

    /**
     * Text component will be searchable and, if editable, replaceable.
     *
     * @param tc text component
     * @param description text component description
     * @param editable editable text component
     */
    public SearchableTextComponent(JTextComponent tc, String description,
               boolean editable, boolean installSearchShortcut) {
        // A null component is rejected with a NullPointerException naming "tc".
        Preconditions.checkNotNull(tc, "tc");
        textComponent = tc;
        action = new FindTextAction(tc, description, editable);
        if (installSearchShortcut) {
            installSearchShortcut(tc, action);
        }
        if (editable) {
            installReplaceShortcut(tc);
        }
    }

    /**
     * Installs a search shortcut. It is active both while the component's
     * window has the focus and while the component itself is focused.
     */
    private void installSearchShortcut(JTextComponent tc, Action action) {
        final String actionKey = "findText";
        // The window map lets the shortcut work anywhere in the window. Swing checks the focused
        // map first, so while tc has focus this binding wins over ancestors' bindings.
        tc.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyUtils.FIND,
                actionKey);
        tc.getInputMap(JComponent.WHEN_FOCUSED).put(
                KeyUtils.FIND,
                actionKey);
        // Both input maps point to this one action map entry.
        tc.getActionMap().put(actionKey, action);
    }

    private void installReplaceShortcut(JTextComponent tc) {
        final String actionKey = "replaceText";
        tc.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyUtils.FIND_AND_REPLACE,
                actionKey);
        tc.getInputMap(JComponent.WHEN_FOCUSED).put(
                KeyUtils.FIND_AND_REPLACE,
                actionKey);
        // Replace reuses the find action's dialog through openReplaceDialog.
        tc.getActionMap().put(actionKey, new ReplaceAction());
    }

    /**
     * Text component will be searchable but not editable.
     *
     * @param tc text component
     */
    public SearchableTextComponent(JTextComponent tc, boolean installSearchShortcut) {
        // No description is given.
        this(tc, null, installSearchShortcut);
    }

    public JTextComponent getTextComponent() {
        return textComponent;
    }

    /**
     * Action that opens a find text dialog for the associated text component.
     *
     * @return find action
     */
    public Action getFindAction() {
        return action;
    }

    public void setActionDescription(String description) {
        action.putValue(Action.SHORT_DESCRIPTION, description);
    }

    private class ReplaceAction extends AbstractAction {

        @Override
        public void actionPerformed(ActionEvent ev) {
            // The dialog opens in a later event, after the key event has finished.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    replace();
                }
            });
        }

        private void replace() {
            action.openReplaceDialog();
        }
    }
}

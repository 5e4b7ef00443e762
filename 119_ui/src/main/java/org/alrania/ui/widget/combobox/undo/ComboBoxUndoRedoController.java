/*
 * Undo and redo control for one combo box, built on an UndoRedoControllerBase to which every
 * method forwards. The constructor registers a ComboBoxEditSender, so the combo box's selection
 * changes become edits on the base. It also installs the undo and redo key bindings on the combo
 * box with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT. The keys therefore act while focus is on the combo
 * box or on a component inside it, such as an editable combo box's editor.
 */
package org.alrania.ui.widget.combobox.undo;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JComponent;

import org.alrania.ui.action.ActionContainer;
import org.alrania.ui.action.ActionDecorator;
import org.alrania.ui.undo.UndoRedoController;
import org.alrania.ui.undo.UndoRedoControllerBase;

public final class ComboBoxUndoRedoController
        implements
            UndoRedoController {

    /**
     * The delegate holds all undo state, the actions and the key bindings; this class adds none of
     * its own.
     */
    private UndoRedoControllerBase delegate = new UndoRedoControllerBase();

    public ComboBoxUndoRedoController(JComboBox comboBox) {
        delegate.addEditSender(new ComboBoxEditSender(comboBox));
        // The sender is added before the key bindings are installed, so edits are collected from
        // construction on.
        delegate.installKeyBindings(
                comboBox,
                JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }

    @Override
    public boolean canRedo() {
        return delegate.canRedo();
    }

    @Override
    public boolean canUndo() {
        return delegate.canUndo();
    }

    @Override
    public void dispose() {
        delegate.dispose();
    }

    @Override
    public void redo() {
        delegate.redo();
    }

    @Override
    public void undo() {
        delegate.undo();
    }

    @Override
    public Action getRedoAction() {
        return delegate.getRedoAction();
    }

    @Override
    public Action getUndoAction() {
        return delegate.getUndoAction();
    }

    @Override
    public void alwaysConsumeKeyboardTriggers() {
        delegate.alwaysConsumeKeyboardTriggers();
    }

    public void addTo(ActionContainer actionContainer) {
        delegate.addTo(actionContainer);
    }

    public void removeFrom(ActionContainer actionContainer) {
        delegate.removeFrom(actionContainer);
    }

    public void decorateUndoAction(ActionDecorator decorator) {
        delegate.decorateUndoAction(decorator);
    }

    public void decorateRedoAction(ActionDecorator decorator) {
        delegate.decorateRedoAction(decorator);
    }
}

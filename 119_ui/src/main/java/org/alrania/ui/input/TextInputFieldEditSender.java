/*
 * Wraps each undoable text edit it receives in an InputFieldUndoableEdit bound to the input field,
 * then passes it to the base sender. Edits the base sender fires are routed to the field's own
 * fireUndoableEditHappened. Edits are dropped while blocked or when the field is not sending undo
 * events, and dispose clears the field reference.
 */
package org.alrania.ui.input;

import javax.swing.event.UndoableEditEvent;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoableEdit;

import org.alrania.ui.widget.text.undo.UndoableTextEditSender;

public class TextInputFieldEditSender extends UndoableTextEditSender {
    private InputField inputField;
    private boolean blocked;

    TextInputFieldEditSender(InputField inputField) {
        // The cast requires the field to wrap a JTextComponent; any other component throws
        // ClassCastException.
        super((JTextComponent) inputField.getInputComponent());
        this.inputField = inputField;
    }

    @Override
    public void dispose() {
        super.dispose();
        inputField = null;
    }

    @Override
    public void undoableEditHappened(UndoableEditEvent e) {
        if (inputField.isSendingUndoEvents() && !blocked) {
            InputFieldUndoableEdit undo = new InputFieldUndoableEdit(inputField, e.getEdit());
            super.undoableEditHappened(new UndoableEditEvent(e.getSource(), undo));
        }
    }

    @Override
    protected void fireUndoableEditHappened(UndoableEdit edit) {
        // The disposed check comes first because dispose sets inputField to null.
        if (isDisposed()) {
            return; // ignore
        }
        inputField.fireUndoableEditHappened(edit);
    }

    /**
     * While blocked, incoming edits are neither wrapped nor forwarded, so they never reach the
     * field's undo listeners.
     */
    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }
}

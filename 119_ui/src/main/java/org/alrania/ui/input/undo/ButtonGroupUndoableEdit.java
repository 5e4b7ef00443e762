/*
 * Records one change of a radio-button group's selection and replays it. Undo reselects the
 * earlier button model and redo reselects the later one. Each replay runs with the group's undo
 * events switched off, so the group does not record the replay as a new edit.
 */
package org.alrania.ui.input.undo;

import com.google.common.base.Preconditions;

import javax.swing.ButtonModel;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class ButtonGroupUndoableEdit extends AbstractUndoableEdit {

    private final UndoableButtonGroup buttonGroup;
    private final ButtonModel previousSelection;
    private final ButtonModel newSelection;
    private String presentationName;

    public ButtonGroupUndoableEdit(UndoableButtonGroup group, ButtonModel previousSelection,
            ButtonModel newSelection) {
        // Only the group is checked. Either selection may be null, as when the group had no
        // tracked selection before the first choice.
        Preconditions.checkNotNull(group, "group");

        this.buttonGroup = group;
        this.previousSelection = previousSelection;
        this.newSelection = newSelection;
        this.presentationName = "";
    }

    @Override
    public void redo() throws CannotRedoException {
        // super.redo throws CannotRedoException when the edit is not in a redoable state, and it
        // does so before the selection changes.
        super.redo();

        setSelection(newSelection);
    }

    @Override
    public void undo() throws CannotUndoException {
        super.undo();

        setSelection(previousSelection);
    }

    public void setPresentationName(String presentationName) {
        this.presentationName = presentationName;
    }

    @Override
    public String getPresentationName() {
        return presentationName;
    }

    private void setSelection(ButtonModel selection) {
        buttonGroup.setSendUndoEvents(false);
        // Undo events are turned back on afterwards whatever they were before.
        buttonGroup.setSelected(selection, true);
        buttonGroup.setSendUndoEvents(true);
    }
}

/*
 * A ButtonGroup that remembers which button model it last saw selected. When a different one
 * becomes selected, it emits an input change event and an undoable edit holding the old and new
 * models. Both kinds of event go through a shared ChangeSourceManager whose flags gate them, and
 * ButtonGroupUndoableEdit turns the undo flag off while replaying. Radio fields created here
 * report that they send no undo events, so the group alone records each selection change.
 */
package org.alrania.ui.input.undo;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.UndoableEdit;

import org.alrania.ui.input.ChangeSource;
import org.alrania.ui.input.ChangeSourceManager;
import org.alrania.ui.input.InputChangeEvent;
import org.alrania.ui.input.InputChangeListener;
import org.alrania.ui.input.RadioButtonInputField;

public class UndoableButtonGroup extends ButtonGroup implements ChangeSource {

    /**
     * Tracked selection, used as the previous side of the next edit. It is null until add marks a
     * button selected or a first selection is made.
     */
    private ButtonModel selectedModel;
    private final ChangeSourceManager changeManager = new ChangeSourceManager();
    private String undoRedoPresentationName = "";

    /**
     * Records the button's model as the tracked selection only. It does not select the button and
     * sends no events.
     */
    public void add(AbstractButton button, boolean selected) {
        super.add(button);

        if (selected) {
            selectedModel = button.getModel();
        }
    }

    @Override
    public void setSelected(ButtonModel model, boolean selected) {
        super.setSelected(model, selected);

        // Deselection, and reselecting the tracked model, send nothing. Example: with A tracked
        // and B chosen, an edit (A, B) is sent and tracked becomes B. Undoing it calls
        // setSelected(A, true) with undo events off, so at most the change event goes out, and
        // tracked returns to A.
        if (selected && model != selectedModel) {
            if (isSendingInputChangeEvents()) {
                changeManager.sendChangeEvent(new InputChangeEvent(this, ""));
            }
            if (isSendingUndoEvents()) {
                changeManager.sendUndoableEdit(this, createUndoableEdit(selectedModel, model));
            }

            // Updated after the events so that createUndoableEdit still receives the old model.
            selectedModel = getSelection();
        }
    }

    /**
     * The event flags and listeners all live in changeManager, which both setSelected and the
     * edits it creates rely on.
     */
    @Override
    public final void setSendInputChangeEvents(boolean send) {
        changeManager.setSendInputChangeEvents(send);
    }

    @Override
    public final boolean isSendingInputChangeEvents() {
        return changeManager.isSendingInputChangeEvents();
    }

    @Override
    public final void setSendUndoEvents(boolean send) {
        changeManager.setSendUndoEvents(send);
    }

    @Override
    public final boolean isSendingUndoEvents() {
        return changeManager.isSendingUndoEvents();
    }

    @Override
    public void addInputChangeListener(InputChangeListener listener) {
        changeManager.addInputChangeListener(listener);
    }

    @Override
    public void removeInputChangeListener(InputChangeListener listener) {
        changeManager.removeInputChangeListener(listener);
    }

    @Override
    public void addUndoableEditListener(UndoableEditListener listener) {
        changeManager.addUndoableEditListener(listener);
    }

    @Override
    public void removeUndoableEditListener(UndoableEditListener listener) {
        changeManager.removeUndoableEditListener(listener);
    }

    /**
     * The radio button is not added to the group here; add does that separately.
     */
    public final RadioButtonInputField createInputField(JRadioButton radioButton, String label,
            JLabel infoLabel) {
        return new RadioButtonInputField(label, radioButton, infoLabel) {

            @Override
            public boolean isSendingUndoEvents() {
                return false;    // we'll send undo events through the group
            }
        };
    }

    public void setUndoRedoPresentationName(String undoRedoPresentationName) {
        this.undoRedoPresentationName = undoRedoPresentationName;
    }

    public String getUndoRedoPresentationName() {
        return undoRedoPresentationName;
    }

    /**
     * The presentation name is copied into the edit when the edit is made, so later calls to
     * setUndoRedoPresentationName do not rename edits already recorded.
     */
    protected UndoableEdit createUndoableEdit(ButtonModel previousSelection, ButtonModel newSelection) {
        ButtonGroupUndoableEdit edit = new ButtonGroupUndoableEdit(this, previousSelection, newSelection);
        edit.setPresentationName(undoRedoPresentationName);
        return edit;
    }
}

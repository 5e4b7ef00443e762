/*
 * Abstract input field over a JToggleButton that turns user clicks into input change events and
 * undoable edits. An action listener remembers the last selection and, on a real flip, fires an
 * input change event and then an edit from createUndoableEdit. setSelected keeps that remembered
 * value in step with changes made in code.
 */
package org.alrania.ui.input;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.JToggleButton;
import javax.swing.undo.UndoableEdit;

import org.alrania.ui.input.undo.ToggleUndoableEdit;
import org.alrania.ui.widget.WidgetUtils;

public abstract class ToggleButtonInputField extends InputField {
    private final EditListener editListener;

    public ToggleButtonInputField(String name, JToggleButton inputComponent, JLabel label) {
        super(name, inputComponent, label);
        // Starts from the button's selection at construction, so the first click is compared
        // against it.
        editListener = new EditListener(inputComponent.isSelected());
        inputComponent.addActionListener(editListener);
    }

    @Override
    public void dispose() {
        getInputComponent().removeActionListener(editListener);
    }

    public boolean isSelected() {
        return getInputComponent().isSelected();
    }

    public void setSelected(boolean selected) {
        getInputComponent().setSelected(selected);
        // Without this, setting true in code from false and then clicking back to false would
        // match the stale baseline of false, and the click would fire nothing.
        editListener.previousValue = selected;
    }

    @Override
    public JToggleButton getInputComponent() {
        return (JToggleButton) super.getInputComponent();
    }

    @Override
    public void makeReadOnly() {
        WidgetUtils.makeReadOnly(getInputComponent());
    }

    protected UndoableEdit createUndoableEdit() {
        // Built after the flip, so it captures the new selection state.
        return new ToggleUndoableEdit(this, isSelected());
    }

    /**
     * Item listeners go on the button itself and also see changes made in code, unlike the
     * action-based EditListener.
     */
    public final void addItemListener(ItemListener listener) {
        getInputComponent().addItemListener(listener);
    }

    public final void removeItemListener(ItemListener listener) {
        getInputComponent().removeItemListener(listener);
    }

    private class EditListener implements ActionListener {
        /**
         * The constructor argument is the button's initial selection, which becomes the baseline.
         */
        public EditListener(boolean isActive) {
            this.previousValue = isActive;
        }

        private boolean previousValue;

        @Override
        public void actionPerformed(ActionEvent e) {
            boolean currentValue = ToggleButtonInputField.this.isSelected();

            if (currentValue == previousValue) {
                return; // no change
            }
            previousValue = currentValue;

            if (isSendingInputChangeEvents()) {
                // A boolean change always flips, so the old value is just the negation of the
                // current one.
                fireInputChangeEvent(!currentValue, currentValue);
            }
            if (isSendingUndoEvents()) {
                fireUndoableEditHappened(createUndoableEdit());
            }
        }
    }
}

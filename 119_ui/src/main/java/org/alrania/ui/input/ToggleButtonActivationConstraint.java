/*
 * Ties the enabled and active state of input fields, and the enabled state of actions, to a toggle
 * button's selection, optionally reversed. Binding applies the current state at once; after that,
 * every item event on the button re-evaluates and pushes the result to all bound fields and
 * actions, and requests focus on fields bound with the focus flag set.
 */
package org.alrania.ui.input;

import com.google.common.collect.Maps;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.Action;
import javax.swing.JToggleButton;

public final class ToggleButtonActivationConstraint implements InputFieldActivationConstraint {
    private final JToggleButton toggle;
    /**
     * Can only be switched on; items already bound keep their state until the next toggle event
     * applies the reversed result.
     */
    private boolean reversed;
    /**
     * Keyed by field, so binding a field again replaces its focus flag instead of adding a
     * duplicate. HashMap order is unspecified, so with several flagged fields it is not defined
     * which one ends up focused.
     */
    private final Map<InputField, Boolean> boundFields;
    /**
     * A list, so an action bound twice is simply updated twice.
     */
    private final List<Action> boundActions;

    public ToggleButtonActivationConstraint(ToggleButtonInputField toggleInputField) {
        this(toggleInputField.getInputComponent());
    }

    public ToggleButtonActivationConstraint(JToggleButton toggle) {
        this.toggle = toggle;
        toggle.addItemListener(new ToggleListener());
        boundFields = Maps.newHashMap();
        boundActions = new ArrayList<Action>();
    }

    public void reverse() {
        reversed = true;
    }

    @Override
    public boolean evaluate() {
        return (reversed ? !toggle.isSelected() : toggle.isSelected());
    }

    public void bind(InputField inputField, boolean requestFocusOnActivation) {
        // State is applied before storing, so a new binding matches the toggle without waiting for
        // an event.
        updateInputFieldState(inputField, evaluate());
        boundFields.put(inputField, requestFocusOnActivation);
    }

    public void bind(Action action) {
        updateActionState(action, evaluate());
        boundActions.add(action);
    }

    private void updateInputFieldState(InputField inputField, boolean enabled) {
        // Enabled and active always receive the same value.
        inputField.setEnabled(enabled);
        inputField.setActive(enabled);
    }

    private void updateActionState(Action action, boolean enabled) {
        action.setEnabled(enabled);
    }

    private class ToggleListener implements ItemListener {
        @Override
        public void itemStateChanged(ItemEvent e) {
            // Item events fire on both selection and deselection, including changes made in code
            // through setSelected.
            boolean enabled = evaluate();
            updateFields(enabled);
            updateActions(enabled);
        }

        private void updateFields(boolean enabled) {
            for (Map.Entry<InputField, Boolean> entry : boundFields.entrySet()) {
                updateInputFieldState(entry.getKey(), enabled);
                if (entry.getValue()) {
                    entry.getKey().requestFocus();
                }
            }
        }

        private void updateActions(boolean enabled) {
            for (Action action : boundActions) {
                updateActionState(action, enabled);
            }
        }
    }
}

/*
 * Swing panel for editing a RetryPolicy: a "do not use retries" checkbox serves as the caption of
 * a bordered grid that holds a retry-count field and an interval field. Which fields are enabled
 * follows the checkbox and the count. setRetryPolicy loads a policy into the fields, and
 * getRetryPolicy builds one back, giving NONE when the checkbox is set and NO_RETRIES when the
 * count is invalid or zero.
 */
package com.alrania.integration.client.ui.sfdc.wizard;

import com.alrania.integration.client.sfdc.data.RetryPolicy;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.border.TitledBorder;

import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;
import org.alrania.ui.input.CheckBoxInputField;
import org.alrania.ui.input.InputChangeEvent;
import org.alrania.ui.input.InputChangeListener;
import org.alrania.ui.input.InputField;
import org.alrania.ui.input.IntegerInputField;
import org.alrania.ui.layout.CaptionLayout;
import org.alrania.ui.layout.TwoColumnPanel;
import org.alrania.ui.widget.button.KongaCheckBox;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.text.KongaTextField;

public final class RetryPolicyUi implements UiProvider {
    private final CheckBoxInputField suppressor;
    private final IntegerInputField numberOfRetriesField;
    private final IntegerInputField intervalField;

    public RetryPolicyUi() {
        this.suppressor = createSuppressor();
        this.numberOfRetriesField = createTextField("Number of retries",
                "Number of &retries:", 0);
        this.intervalField = createTextField("Interval",
                "Retry &interval (in seconds):", 0);

        // Only the checkbox and the count get this listener, because the interval's enabled state
        // depends on those two and not on itself.
        InputChangeListener changeListener = new InputChangeListener() {
            @Override
            public void inputChanged(InputChangeEvent e) {
                updateFieldStates();
            }
        };
        suppressor.addInputChangeListener(changeListener);
        numberOfRetriesField.addInputChangeListener(changeListener);

        // Sets the starting enabled states; the starting count is 0, so the interval starts
        // disabled.
        updateFieldStates();
    }

    private CheckBoxInputField createSuppressor() {
        CheckBoxInputField field = new CheckBoxInputField("Suppressor",
                new KongaCheckBox("Do not &use retries"));
        configureFieldToSendEvents(field);
        field.getInputComponent().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Clearing the checkbox moves focus to the count field, ready for input.
                if (! ((JCheckBox) e.getSource()).isSelected()) {
                    numberOfRetriesField.requestFocus();
                }
            }
        });
        return field;
    }

    private static void configureFieldToSendEvents(InputField field) {
        // Each field sends both change and undo events.
        field.setSendInputChangeEvents(true);
        field.setSendUndoEvents(true);
    }

    private static IntegerInputField createTextField(String name, String caption, int value) {
        // Six-column field that accepts 0 to Integer.MAX_VALUE.
        IntegerInputField field = new IntegerInputField(name, new KongaTextField(6), 0,
                Integer.MAX_VALUE, KongaLabel.withMnemonic(caption));
        field.setValue(value);
        field.setSelectAllWhenFocused(true);
        configureFieldToSendEvents(field);
        return field;
    }

    private void updateFieldStates() {
        boolean enabled = ! suppressor.isSelected();
        numberOfRetriesField.setEnabled(enabled);
        // The interval is enabled only when retries are allowed and the count is positive; for
        // example, count 3 enables it and count 0 disables it.
        intervalField.setEnabled(enabled && getNumberOfRetries() > 0);
    }

    private int getNumberOfRetries() {
        return numberOfRetriesField.getIntValue(0);
    }

    public boolean isInputValid() {
        if (suppressor.isSelected()) {
            return true;
        }
        if (! numberOfRetriesField.isFieldValid()) {
            return false;
        }
        // A disabled interval is not checked, so a count of 0 with an unreadable interval still
        // counts as valid.
        return intervalField.isFieldValid() || ! intervalField.isEnabled();
    }

    public void setRetryPolicy(RetryPolicy policy) {
        // NONE is compared by identity; it sets the checkbox and resets both fields to 0.
        if (policy == RetryPolicy.NONE) {
            suppressor.setSelected(true);
            numberOfRetriesField.setValue(0);
            intervalField.setValue(0);
        } else {
            suppressor.setSelected(false);
            numberOfRetriesField.setValue(policy.numberOfRetries);
            intervalField.setValue(policy.retryIntervalInSeconds);
        }
        // Recomputes the enabled states after loading, so they match the new values.
        updateFieldStates();
    }

    public RetryPolicy getRetryPolicy() {
        if (suppressor.isSelected()) {
            return RetryPolicy.NONE;
        }

        // For example, count 2 and interval 30 give RetryPolicy(2, 30), while invalid input or a
        // count of 0 falls through to NO_RETRIES, which differs from NONE.
        if (isInputValid()) {
            int numberOfRetries = getNumberOfRetries();
            if (numberOfRetries > 0) {
                return new RetryPolicy(numberOfRetries, getRetryInterval());
            }
        }

        return RetryPolicy.NO_RETRIES;
    }

    private int getRetryInterval() {
        return intervalField.getIntValue(0);
    }

    /**
     * An outside listener is added to all three inputs, unlike the internal listener.
     */
    public void addChangeListener(InputChangeListener listener) {
        suppressor.addInputChangeListener(listener);
        numberOfRetriesField.addInputChangeListener(listener);
        intervalField.addInputChangeListener(listener);
    }

    @Override
    public void decorate(UiCanvas canvas) {
        TwoColumnPanel panel = emptyGrid();
        panel.addRow(numberOfRetriesField);
        panel.addRow(intervalField);
        // The checkbox is used as the caption of the bordered grid.
        CaptionLayout.of(suppressor.getInputComponent(), panel).decorate(canvas);
    }

    private static TwoColumnPanel emptyGrid() {
        // Both columns get a 5-pixel bottom gap, and the left column also gets a 5-pixel right
        // gap.
        int bottomInset = 5;
        return new TwoColumnPanel()
        .withLeftInsets(new Insets(0, 0, bottomInset, 5))
        .withRightInsets(0, 0, bottomInset, 0)
        .withBorder(new TitledBorder(""));
    }

    @Override
    public void requestFocus() {
        // Focus goes to the checkbox when retries are suppressed, because the count field is
        // disabled then.
        if (suppressor.isSelected()) {
            suppressor.requestFocus();
        } else {
            numberOfRetriesField.requestFocus();
        }
    }
}

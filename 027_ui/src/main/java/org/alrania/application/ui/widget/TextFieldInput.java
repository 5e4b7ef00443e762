/*
 * Asks for a single line of text in a small dialog with OK and Cancel, backed by a TextInputField2
 * whose validity comes from a swappable validator. The OK button is enabled only while the field
 * is valid. Pressing Enter in the field clicks OK, but only when OK is enabled. The result reaches
 * the caller in one of two ways: show passes it to the callback, while showInDialog returns it. In
 * both cases the result is null unless OK was pressed. askForIntegerInDialog wraps this for
 * integer input, with optional bounds.
 */
package org.alrania.application.ui.widget;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.annotation.Nullable;
import javax.swing.SwingUtilities;

import org.alrania.application.ui.undo.UndoRedoControllers;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.input.InputChangeEvent;
import org.alrania.ui.input.InputChangeListener;
import org.alrania.ui.input.TextInputField2;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.text.KongaTextField;
import org.alrania.ui.widget.window.WindowUtils;

public class TextFieldInput {

    private final String title;
    private final TextInputField2 field;
    private Receiver<String> callback;
    private TextFieldInputValidator validator;
    private Component locationRelativeTo;

    public TextFieldInput(final String title, final String label) {
        this.title = title;
        // The field checks through the validator field on each call, so setValidator also takes
        // effect after construction.
        validator = TextFieldInputValidator.ALWAYS_VALID;
        field = new TextInputField2("", new KongaTextField(), KongaLabel.withMnemonic(label)) {
            @Override
            public boolean isInputValid(final String value) {
                return validator.validate(value);
            }

            @Override
            public String getInvalidMessage(final String value) {
                final String message = validator.getErrorMessage(value);
                // When the validator has no message, the field's own default message is used.
                return message != null ? message : super.getInvalidMessage(value);
            }
        };
        field.setAutoTrim(true);
        // Input change events drive the OK-button updates installed in prepareEditor.
        field.setSendInputChangeEvents(true);
    }

    public void setCallback(final Receiver<String> callback) {
        this.callback = callback;
    }

    public void setInitialValue(final String value) {
        field.setValue(value);
    }

    public void setValidator(final TextFieldInputValidator validator) {
        this.validator = validator;
    }

    /**
     * The cast expects the input component to be the KongaTextField created in the constructor.
     */
    public void setFieldWidth(final int columns) {
        ((KongaTextField) field.getInputComponent()).setColumns(columns);
    }

    public void setSelectAllWhenFocused(final boolean selectAllWhenFocused) {
        field.setSelectAllWhenFocused(selectAllWhenFocused);
    }

    public void setTextWhenEmpty(final String textWhenEmpty) {
        field.setTextWhenEmpty(textWhenEmpty);
    }

    public void setAutoTrimEnabled(final boolean autoTrimEnabled) {
        field.setAutoTrim(autoTrimEnabled);
    }

    public void setLocationRelativeTo(final Component locationRelativeTo) {
        this.locationRelativeTo = locationRelativeTo;
    }

    public void show() {
        // The editor uses a dialog owned by the active window.
        final Editor editor = createEditor();
        prepareEditor(editor);
        editor.show();
    }

    private void prepareEditor(final Editor editor) {
        // The initial OK state reflects the initial value, before any typing; for example, an
        // empty initial value under INTEGER starts with OK disabled.
        editor.setOkEnabled(field.isFieldValid());
        field.addInputChangeListener(new InputChangeListener() {
            @Override
            public void inputChanged(final InputChangeEvent event) {
                editor.setOkEnabled(field.isFieldValid());
            }
        });
        ((KongaTextField) field.getInputComponent()).addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent event) {
                editor.ok();
            }
        });
    }

    @Nullable
    public String showInDialog(@Nullable final Window ownerWindow) {
        final DialogEditor editor = new DialogEditor(ownerWindow);
        prepareEditor(editor);
        return editor.openDialog();
    }

    private String getValue() {
        return field.getValue();
    }

    private void notifyCallback(final boolean buttonOkPressed) {
        // With no callback, show simply discards the result.
        if (callback == null) {
            return;
        }

        if (buttonOkPressed) {
            callback.handle(getValue());
        } else {
            callback.handle(null);
        }
    }

    private Editor createEditor() {
        return new DialogEditor(null);
    }

    private interface Editor {
        void show();

        void ok();

        void setOkEnabled(boolean okEnabled);
    }

    private final class DialogEditor implements Editor {

        private final KongaDialog dialog;

        public DialogEditor(@Nullable final Window ownerWindow) {
            // A null owner falls back to the active window.
            dialog = new KongaDialog(ownerWindow != null ? ownerWindow : UiUtils.getActiveWindow(), title);

            final BorderLayoutBuilder layout = doLayout();

            dialog.standardLayout(layout, KongaDialog.OK_CANCEL);
            dialog.setResizable(false);
            dialog.setOkButtonAsDefault();
            dialog.enableUndoRedoForTextComponents(UndoRedoControllers.textFactory());
        }

        @Override
        public void ok() {
            if(dialog.getOKButton().isEnabled()) {
                dialog.getOKButton().doClick();
            }
        }

        @Override
        public void setOkEnabled(final boolean okEnabled) {
            dialog.getOKButton().setEnabled(okEnabled);
        }

        public String openDialog() {
            // Pack runs before positioning so the dialog's size is known when it is placed and
            // kept on screen.
            dialog.pack();

            setDialogLocation();
            dialog.setVisible(true);

            // Null means the dialog was cancelled or closed, not that the value was empty.
            return dialog.wasOkPressed() ? getValue() : null;
        }

        private void setDialogLocation() {
            if (locationRelativeTo != null) {
                // The point (8, 16) is taken in the coordinates of locationRelativeTo, converted
                // to screen coordinates, and then moved if needed so the whole dialog is visible.
                final Point point = new Point(8, 16);
                SwingUtilities.convertPointToScreen(point, locationRelativeTo);
                dialog.setLocation(point);
                WindowUtils.ensureWindowCompletelyVisibleOnScreen(dialog);
            }
            else {
                // Passing null centers the dialog on the screen.
                dialog.setLocationRelativeTo(null);
            }
        }

        @Override
        public void show() {
            openDialog();
            notifyCallback(dialog.wasOkPressed());
        }

        private BorderLayoutBuilder doLayout() {
            final BorderLayoutBuilder layout = new BorderLayoutBuilder(0, 10);

            layout.north(InputFieldFactory.getCapsule(field, 2));

            return layout;
        }
    }

    /**
     * Returns the entered integer, or null if cancelled. A null bound becomes the matching Integer
     * limit: for example, min null and max 10 accept the range Integer.MIN_VALUE to 10, while both
     * bounds null use plain INTEGER validation.
     */
    public static Integer askForIntegerInDialog(
        @Nullable final Window ownerWindow, final String title, final String label,
        @Nullable final Integer min, @Nullable final Integer max, @Nullable final Integer initialValue) {

        final TextFieldInput dlg = new TextFieldInput(title, label);
        if (initialValue != null) {
            dlg.setInitialValue(initialValue.toString());
        }
        dlg.setSelectAllWhenFocused(true);
        if (min != null || max != null) {
            dlg.setValidator(TextFieldInputValidator.integerInRange(
                min != null ? min.intValue(): Integer.MIN_VALUE,
                max != null ? max.intValue(): Integer.MAX_VALUE));
        } else {
            dlg.setValidator(TextFieldInputValidator.INTEGER);
        }

        final String response = dlg.showInDialog(ownerWindow);
        if (response != null) {
            // OK can only be pressed while the field passes integer validation, so the text parses
            // here.
            return Integer.valueOf(response);
        } else {
            return null;
        }
    }
}

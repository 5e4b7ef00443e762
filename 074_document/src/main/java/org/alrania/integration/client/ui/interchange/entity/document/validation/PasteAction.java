package org.alrania.integration.client.ui.interchange.entity.document.validation;

import com.google.common.base.Optional;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.event.UndoableEditEvent;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.alrania.application.ui.Alert;
import org.alrania.integration.data.structure.text.FieldDataType;
import org.alrania.integration.data.structure.text.validation.FieldValidation;
import org.alrania.system.Disposable;
import org.alrania.system.Disposables;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.action.ActionUtils;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.util.UiUtils;

/**
 * Retrieves a {@link FieldValidation} definition from the clipboard and applies it to the
 * validation model. When listening to the clipboard, disables itself if there is no
 * {@code FieldValidation} in the clipboard.
 */
final class PasteAction extends AbstractAction implements Disposable {

    private final FieldValidationModel model;

    private Optional<InputPanel> inputPanel = Optional.absent();
    private Optional<Disposable> clipboardListener = Optional.absent();

    public PasteAction(FieldValidationModel model) {
        super("&Paste from clipboard");
        this.model = model;
        this.putValue(SHORT_DESCRIPTION, "Pastes a copied FieldValidation definition from the clipboard");
    }

    /**
     * Install a listener that greys-out this action when the clipboard does not contain
     * FieldValidation data.
     */
    public void listenToClipboard() {
        // Drops any earlier listener, so repeated calls keep only one registration.
        Disposables.dispose(clipboardListener);
        clipboardListener = Optional.of(ClipboardSerializer.registerPasteAvailableCallback(new Receiver<Boolean>() {
            @Override
            public void handle(Boolean pasteAvailable) {
                // The action stays enabled only while the clipboard holds a FieldValidation.
                ActionUtils.setEnabledSafely(PasteAction.this, pasteAvailable);
            }
        }
        ));
    }

    @Override
    public void dispose() {
        Disposables.dispose(clipboardListener);
    }

    public void registerAsChangeSource(InputPanel inputPanel) {
        this.inputPanel = Optional.of(inputPanel);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // allow any event handling to complete (pop-up menu, button rendering etc.)
        // before popping up a dialog
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                paste(e);
            }
        });
    }

    private void paste(ActionEvent event) {
        // Absent when the clipboard holds no FieldValidation data.
        Optional<FieldValidation> clipboard = ClipboardSerializer.fromClipboard();
        if (clipboard.isPresent()) {
            startCompoundEdit();
            // Captured before the model changes. Undo restores this value, and it may be absent.
            Optional<FieldValidation> oldValidation = model.getFieldValidation();
            FieldDataType dataType = model.getDataType();
            // The pasted definition is converted to this field's data type before it is applied.
            FieldValidation validation = clipboard.get().transformToType(dataType);
            model.setFieldValidation(validation);
            endCompoundEdit(oldValidation, validation);
        } else {
            // With no component source the alert gets a null parent.
            Alert.info(UiUtils.getComponentSource(event).orNull(),
                "The clipboard does not contain a field validation definition.",
                "Not Available");
        }
    }

    /**
     * Disable sending of events by the {@link #inputPanel}.
     * Must be called with {@link #endCompoundEdit} as a pair around the edit
     * of the {@link #model} to ensure it appears as a single edit on the {@link #inputPanel}.
     */
    private void startCompoundEdit() {
        if (inputPanel.isPresent()) {
            inputPanel.get().setSendUndoEvents(false);
        }
    }

    /**
     * Re-enable sending of events by the {@link #inputPanel} and provide
     * a custom {@link Edit} containing the old- and new-values of the {@link #model},
     * which will be supplied as a single undo/redo edit.
     */
    private void endCompoundEdit(Optional<FieldValidation> oldValue, FieldValidation validation) {
        // Without a registered panel the paste is still applied but no undo step is recorded.
        if (inputPanel.isPresent()) {
            inputPanel.get().setSendUndoEvents(true);
            inputPanel.get().undoableEditHappened(new UndoableEditEvent(PasteAction.this, new Edit(oldValue, validation)));
        }
    }

    /**
     * A single undo step for one paste. It is only built while inputPanel is present, so the get()
     * calls in setValue always find a value.
     */
    private class Edit extends AbstractUndoableEdit {
        private final Optional<FieldValidation> oldValue;
        private final Optional<FieldValidation> newValue;

        public Edit(Optional<FieldValidation> oldValue, FieldValidation validation) {
            this.oldValue = oldValue;
            // The new value is always present. The old one can be absent, so undo may clear the
            // validation.
            this.newValue = Optional.of(validation);
        }

        @Override
        public void undo() throws CannotUndoException {
            // super.undo() throws before the model is touched when the edit cannot be undone.
            // redo() follows the same order.
            super.undo();
            setValue(oldValue);
        }

        private void setValue(Optional<FieldValidation> value) {
            // sync UI and dropdown with the given value
            inputPanel.get().setSendInputChangeEvents(false);       // prevent event generation by controls
            model.setFieldValidation(value);                        // sync controls with value
            inputPanel.get().setSendInputChangeEvents(true);        // re-enable event generation by controls
        }

        @Override
        public void redo() throws CannotRedoException {
            super.redo();
            setValue(newValue);
        }

        @Override
        public String getPresentationName() {
            return "Validation";
        }
    }
}

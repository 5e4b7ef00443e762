/*
 * Edits a string argument in a single text field bound to the model's "argument" property. Each
 * text change writes StringArgument.of with the field text to the model. A model argument that is
 * not a StringArgument clears the field. Drop-down auto-completion can be attached to the field
 * through setAutoCompletionContext.
 */
package org.alrania.integration.client.ui.interchange.entity.document.validation;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.alrania.integration.data.structure.text.validation.OperatorArgument;
import org.alrania.integration.data.structure.text.validation.StringArgument;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.TextInputField;
import org.alrania.ui.property.AbstractBinding;
import org.alrania.ui.text.contentassist.AutoCompleter;
import org.alrania.ui.text.contentassist.CompletionContext;
import org.alrania.ui.text.contentassist.DropDownAutoCompleter;
import org.alrania.ui.widget.DocumentContentChangeListener;
import org.alrania.ui.widget.text.KongaTextField;

final class StringArgumentUi extends ArgumentUi {

    private final TextInputField field = new TextInputField("Argument", new KongaTextField(20));
    private final ModelBinding modelBinding;

    private InputPanel inputPanel;
    /**
     * Null until a completion context is supplied.
     */
    private AutoCompleter autoCompleter;

    public StringArgumentUi(FieldValidationModel model) {
        modelBinding = new ModelBinding(model);
        modelBinding.syncUi();
    }

    public void setAutoCompletionContext(CompletionContext completionContext) {
        // Any earlier completer is uninstalled first, so a field never has two at once. Passing
        // null only removes completion.
        if (autoCompleter != null) autoCompleter.uninstall();
        if (completionContext == null) return;

        autoCompleter = new DropDownAutoCompleter(completionContext);
        autoCompleter.install(field.getInputComponent());
    }

    @Override
    public void setEnabled(boolean enabled) {
        field.setEnabled(enabled);
    }

    @Override
    public void registerAsChangeSource(InputPanel inputPanel) {
        this.inputPanel = inputPanel;
        inputPanel.addInputField(field);
    }

    @Override
    public void dispose() {
        modelBinding.dispose();
        // Removes the field only when registerAsChangeSource has already added it to a panel.
        if (inputPanel != null) {
            inputPanel.removeInputField(field);
        }
    }

    @Override
    public void decorate(UiCanvas canvas) {
        canvas.display(field.getInputComponent());
    }

    @Override
    public void requestFocus() {
        field.requestFocus();
    }

    private class ModelBinding extends AbstractBinding<OperatorArgument> {

        /**
         * Fires on every content change of the field, including those made by updateUiWithValue;
         * the isUiToModelEnabled check decides whether the model is written.
         */
        private final DocumentListener uiListener = new DocumentContentChangeListener() {
            public void contentChanged(DocumentEvent e) {
                if (isUiToModelEnabled()) syncModel();
            }
        };

        public ModelBinding(FieldValidationModel model) {
            super(model, "argument");
            field.addDocumentListener(uiListener);
        }

        protected void disposeUiListener() {
            field.removeDocumentListener(uiListener);
        }

        @Override
        protected StringArgument getValueFromUi() {
            // The argument is wrapped on every edit, so an empty field gives a StringArgument of
            // the empty text rather than null.
            return StringArgument.of(field.getValue());
        }

        @Override
        protected void updateUiWithValue(OperatorArgument argument) {
            if (argument instanceof StringArgument) {
                field.setValue(((StringArgument) argument).getValue());
            } else {
                // A null or non-string argument shows as an empty field.
                field.setValue("");
            }
        }
    }
}

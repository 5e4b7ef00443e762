/*
 * Shows an options dialog for the root element name, target namespace and include-defaults flag,
 * with its fields bound directly to XsdGeneratorModel. open snapshots the three values, shows the
 * dialog, restores the snapshot if the dialog was cancelled, and then disposes every binding. That
 * includes the binding that enables OK from the model's VALID_SETTINGS. The control panel creates
 * a new instance for each click, so each instance is opened once.
 */
package org.alrania.integration.client.connect.db2xml.wizard;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.alrania.ui.UiProvider;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.input.TextInputField2;
import org.alrania.ui.layout.DialogLayoutBuilder;
import org.alrania.ui.property.Binding;
import org.alrania.ui.property.Bindings;
import org.alrania.ui.property.BooleanBinding;
import org.alrania.ui.property.ComponentEnabledBinding;
import org.alrania.ui.property.TextBinding;
import org.alrania.ui.widget.button.KongaCheckBox;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.text.KongaTextField;
import org.alrania.xml.ElementNameSanitizer;

final class XsdOptionsDialog {

    private final XsdGeneratorModel model;

    private final RootNameField rootNameField;
    private final KongaTextField targetNamespaceField;
    private final KongaCheckBox includeDefaultsChoice;

    /**
     * Shared between the field bindings and the OK-button binding added in bindOkButton, so one
     * dispose call in open releases both.
     */
    private final Bindings bindings;

    public XsdOptionsDialog(XsdGeneratorModel model) {
        this.model = model;
        this.rootNameField = new RootNameField();

        this.targetNamespaceField = new KongaTextField(30);
        targetNamespaceField.setSelectAllWhenFocused(true);

        this.includeDefaultsChoice = new KongaCheckBox("Include &default values");

        bindings = bindProperties();
    }

    private Bindings bindProperties() {
        Bindings bindings = new Bindings(new Binding[] {
            TextBinding.bind(model, XsdGeneratorModel.ROOT, rootNameField.getInputComponent()),
            TextBinding.bind(model, XsdGeneratorModel.TARGET_NAMESPACE, targetNamespaceField),
            BooleanBinding.bind(model, XsdGeneratorModel.INCLUDE_DEFAULTS, includeDefaultsChoice)
        });

        bindings.syncUi();

        return bindings;
    }

    public void open(Component component) {
        // The snapshot is taken before showing because the fields are bound to the model, so edits
        // may already be in it when the user cancels.
        String rootName = model.getRootName();
        String targetNamespace = model.getTargetNamespace();
        boolean includeDefaultsSelected = model.isIncludeDefaultsSelected();

        KongaDialog dialog = createDialog(component);
        dialog.setVisible(true);

        // This check relies on setVisible returning only after the dialog has closed.
        if (dialog.wasCancelled()) {
            model.setRootName(rootName);
            model.setTargetNamespace(targetNamespace);
            model.setIncludeDefaultsSelected(includeDefaultsSelected);
        }

        // Runs after OK and Cancel alike, releasing the field bindings and the OK binding
        // together.
        bindings.dispose();
    }

    private KongaDialog createDialog(Component component) {
        UiProvider panel = layoutDialog();

        KongaDialog dialog = new KongaDialog(
            SwingUtilities.getWindowAncestor(component), "XSD Options");

        dialog.standardLayout(panel, KongaDialog.OK_CANCEL);
        dialog.setOkButtonAsDefault();
        // A null argument centres the dialog on the screen rather than over the parent window.
        dialog.setLocationRelativeTo(null);

        bindOkButton(dialog);

        return dialog;
    }

    private UiProvider layoutDialog() {
        DialogLayoutBuilder builder = new DialogLayoutBuilder(5, 5);

        builder.addRow(rootNameField.getLabel(), rootNameField.getInputComponent());

        JLabel label = KongaLabel.withMnemonic("Target &namespace (optional):");

        label.setLabelFor(targetNamespaceField);
        builder.addRow(label, targetNamespaceField);

        builder.addRow(new JLabel(" "), includeDefaultsChoice);

        return builder;
    }

    private void bindOkButton(KongaDialog dialog) {
        // VALID_SETTINGS also covers the file name from the main panel, so an invalid file name
        // keeps OK disabled here even when the root name is valid.
        Binding binding = new ComponentEnabledBinding(
            model, XsdGeneratorModel.VALID_SETTINGS, dialog.getOKButton());
        binding.syncUi();

        this.bindings.add(binding);
    }

    private static class RootNameField extends TextInputField2 {

        public RootNameField() {
            super("Root Name", new KongaTextField(30), "&Root name:");
            setSelectAllWhenFocused(true);
            setAutoTrim(true);
            setActive(true);
        }

        @Override
        public boolean isInputValid(String text) {
            // Uses the same ElementNameSanitizer check the model applies for validSettings, so
            // this field's message and the OK button's state agree on the root name.
            return ElementNameSanitizer.isValid(text);
        }

        @Override
        public String getInvalidMessage(String text) {
            return "The name is not a valid XML element name.";
        }

    }

}

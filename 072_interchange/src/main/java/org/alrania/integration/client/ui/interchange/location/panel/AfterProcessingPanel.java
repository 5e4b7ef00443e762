/*
 * Shows a titled box with a delete-source checkbox and a rename text field for a file location,
 * and moves that choice between the UI and a FileLocation. reset copies the location into the two
 * controls. apply writes back a RenamedFileName built from them. When the checkbox is selected, a
 * fixed marker string replaces the typed name. A listener on the checkbox switches the rename
 * field off while deletion is selected and back on when it is cleared.
 */
package org.alrania.integration.client.ui.interchange.location.panel;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Set;

import org.alrania.application.ui.look.StyleSheet;
import org.alrania.application.ui.widget.InputFieldFactory;
import org.alrania.integration.data.location.FileLocation;
import org.alrania.integration.data.location.file.RenamedFileName;
import org.alrania.integration.data.validation.ValidationIssue;
import org.alrania.ui.input.CheckBoxInputField;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.layout.OneColumnPanel;

/**
 * Panel for the after processing options of a file location.
 */
final class AfterProcessingPanel extends InputPanel {

    private final CheckBoxInputField deleteSourceFileOption;
    private final TargetFileNameInputField renameFileToField;

    public AfterProcessingPanel(final InputPanel parent, final int renameFileColumns) {
        // Both fields are created before doLayout runs, because the layout wraps each of them in a
        // capsule.
        deleteSourceFileOption = createDeleteSourceFileOption();
        renameFileToField = createRenameFileField(renameFileColumns);
        parent.addInputPanel(this);
        doLayout();
    }

    /**
     * Sets the visual state based on the state of
     * <code>fileLocation</code>.
     */
    public void reset(final FileLocation fileLocation) {
        // On a deleting location only the checkbox is set, so the rename field keeps whatever text
        // it already had. Only a non-deleting location loads its rename name into the field.
        if (fileLocation.willBeDeletedOnSuccess()) {
            deleteSourceFileOption.setSelected(true);
        }
        else {
            deleteSourceFileOption.setSelected(false);
            renameFileToField.setValue(fileLocation.getRenameFileTo());
        }
    }

    /**
     * Apply the visual state to <code>fileLocation</code>,
     * but does not validate the values.
     * <code>fileLocation</code> may be left in an invalid state.
     */
    public void apply(final FileLocation fileLocation) {
        // The value comes from getRenameFileTo, so a ticked delete box stores the marker string
        // instead of the typed name.
        fileLocation.setRenameFileTo(getRenameFileTo());
    }

    private void doLayout() {
        final OneColumnPanel panel = new OneColumnPanel();
        panel.withInsets(0, 0, 10, 0);
        // noFill keeps the checkbox at its natural width, while fillOut lets the rename field
        // stretch across the column.
        panel.noFill(InputFieldFactory.getCapsule(deleteSourceFileOption, 0));
        panel.fillOut(InputFieldFactory.getCapsule(renameFileToField, 0));
        panel.withBorder(StyleSheet.getDefaultTitleBorder(Strings.get("File.AfterProcessing")));
        wrap(panel);
    }

    @SuppressWarnings("synthetic-access")
    private RenamedFileName getRenameFileTo() {
        final String serialisableString;
        // The checkbox wins over the field. When it is ticked, the typed text is ignored but stays
        // in the field. When it is clear, the text is trimmed, so " out.txt " becomes "out.txt".
        if (deleteSourceFileOption.isSelected()) {
            serialisableString = "/\\delete/\\";
        }
        else {
            serialisableString = renameFileToField.getValue().trim();
        }
        return new RenamedFileName(serialisableString);
    }

    private CheckBoxInputField createDeleteSourceFileOption() {
        final CheckBoxInputField field = InputFieldFactory.getCheckBoxInputField(Strings.get("File.DeleteSource.Name"),
                Strings.get("File.DeleteSource.Label"));
        field.getInputComponent().addItemListener(new DeleteSourceOptionListener());
        addInputField(field);
        return field;
    }

    private TargetFileNameInputField createRenameFileField(final int renameFileColumns) {
        final String fieldName = Strings.get("File.RenameFile.Name");
        final String label = Strings.get("File.RenameFile.Label");
        final RenameFileToField field = new RenameFileToField(fieldName, label, renameFileColumns);
        addInputField(field, field, field);
        return field;
    }

    private static class RenameFileToField extends TargetFileNameInputField {

        public RenameFileToField(final String fieldName, final String label, final int columns) {
            super(fieldName, label, columns);
            // Not required, so an empty field passes the required check; its content is judged by
            // getValidationIssues.
            setRequired(false);
            setTextWhenEmpty(Strings.get("File.RenameFile.Example"));
        }

        @Override
        protected Set<ValidationIssue> getValidationIssues(final String serialisableString) {
            // Validates with the same RenamedFileName type that apply builds, so the field's
            // feedback matches what would be stored.
            return new RenamedFileName(serialisableString).validate();
        }
    }

    /**
     * Updates the state of
     * <code>renameFileToField</code>
     * when the state of
     * <code>deleteSourceFileOption</code>
     * changes.
     */
    private class DeleteSourceOptionListener implements ItemListener {

        @Override
        public void itemStateChanged(final ItemEvent event) {
            // The listener reads the checkbox's current selection rather than the event. One
            // boolean drives enabled, editable and active together, so the field is fully off
            // while deleting and fully back when unticked.
            final boolean canInputNewName = !deleteSourceFileOption.isSelected();
            renameFileToField.setEnabled(canInputNewName);
            renameFileToField.setEditable(canInputNewName);
            renameFileToField.setActive(canInputNewName);
        }
    }
}

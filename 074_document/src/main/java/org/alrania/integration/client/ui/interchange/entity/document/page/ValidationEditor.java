/*
 * Opens a modal-style dialog for one field row's validation rule and, for date fields, its date
 * format, then writes accepted changes back into the field table model. edit reads the Field at a
 * row, builds a FieldValidationModel and its UI, and shows a WizardStyleDialog whose OK is refused
 * while the model fails validate. On OK it hands the result to handleInput, which writes the
 * format and validation cells with the table's own undo turned off. If a listener was set, it
 * reports one combined Edit instead, so undo and redo restore both cells together.
 */
package org.alrania.integration.client.ui.interchange.entity.document.page;

import com.google.common.base.Objects;
import com.google.common.base.Optional;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.NonBlockingAlert;
import org.alrania.application.ui.widget.WizardStyleDialog;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.interchange.entity.document.page.table.FieldTableColumns;
import org.alrania.integration.client.ui.interchange.entity.document.page.table.FieldTableModel;
import org.alrania.integration.client.ui.interchange.entity.document.validation.FieldValidationModel;
import org.alrania.integration.client.ui.interchange.entity.document.validation.FieldValidationUi;
import org.alrania.integration.client.ui.interchange.entity.document.validation.OperatorBox;
import org.alrania.integration.data.entity.IntegrationEntityLookup;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.structure.text.Field;
import org.alrania.integration.data.structure.text.validation.FieldValidation;
import org.alrania.ui.InvalidInputException;
import org.alrania.ui.input.InputPanel;
import org.alrania.ui.input.InputPanelDialogMediator;
import org.alrania.util.string.StringLimiter;

/**
 * An editor for a field validation rule and a field's associated date format.
 */
public final class ValidationEditor
{
    private final IntegrationProject project;
    private final FieldTableModel tableModel;
    /**
     * Absent until setProjectExplorer is called; it is passed as it stands to each new
     * OperatorBox, so it must be set before edit to have any effect.
     */
    private Optional<EntityExplorerSupport> projectExplorer = Optional.absent();
    /**
     * When absent, accepted changes are still written to the table but no undoable edit is
     * reported.
     */
    private Optional<UndoableEditListener> undoRedoListener = Optional.absent();

    public ValidationEditor(
        IntegrationProject project,
        FieldTableModel tableModel)
    {
        this.project = project;
        this.tableModel = tableModel;
    }

    public void setProjectExplorer(EntityExplorerSupport projectExplorer)
    {
        this.projectExplorer = Optional.of(projectExplorer);
    }

    public void setUndoRedoListener(UndoableEditListener undoRedoListener)
    {
        this.undoRedoListener = Optional.of(undoRedoListener);
    }

    public IntegrationEntityLookup getEntityLookup()
    {
        return project.getItemLookup();
    }

    /**
     * Returns null both when the dialog is cancelled and when it is accepted with no rule, so the
     * return value alone cannot tell these cases apart.
     */
    public FieldValidation edit(int row)
    {

        // Prepare.

        Field field = (Field) tableModel.getRowObjectAt(row);
        // Captured before the dialog opens so the Edit can restore the state from before editing.
        Optional<FieldValidation> oldValidation = field.getValidation();
        FieldValidationModel model = new FieldValidationModel(project, field);
        OperatorBox operatorBox = new OperatorBox(model, projectExplorer);
        FieldValidationUi ui = new FieldValidationUi(model, operatorBox);

        try {

        // Show dialog.

        WizardStyleDialog dialog = createDialog(model, ui, field.getName());
        dialog.setVisible(true);

        // On OK: save changes.

        if (dialog.wasOkPressed()) {
            handleInput(row, field, oldValidation, model);
            return model.getFieldValidation().orNull();
        }
        return null;

        }
        finally {
            // Runs whether the dialog was accepted, cancelled or threw, so the UI is disposed in
            // each case.
            ui.dispose();
        }
    }

    private WizardStyleDialog createDialog(
        final FieldValidationModel model,
        FieldValidationUi ui,
        String fieldName)
    {
        // The field name is limited to 30 characters so a long name does not stretch the title.
        String title = "Field Validation: " + StringLimiter.limit(fieldName, 30);

        WizardStyleDialog dialog = new WizardStyleDialog(
            ApplicationUi.getAppWinFrame(), title, ui, true)
        {
            // Keeps the dialog open on bad input: super.onOk is reached only after validate
            // returns without an InvalidInputException, and otherwise the exception's message is
            // shown.
            @Override
            protected void onOk()
            {
                try {
                    model.validate();
                    super.onOk();
                }
                catch (InvalidInputException e) {
                    NonBlockingAlert.error(this, e.getMessage(), "Invalid Input");
                }
            }
        };

        dialog.setOkButtonAsDefault();
        dialog.manageLocation(FieldValidationUi.class);
        // Done after the dialog is built because the mediator binds the input panel to this dialog
        // instance.
        installUndoRedo(ui, dialog);
        return dialog;
    }

    private void installUndoRedo(FieldValidationUi ui, WizardStyleDialog dialog)
    {
        InputPanel inputPanel = new InputPanel();
        ui.registerAsChangeSource(inputPanel);
        inputPanel.setSendInputChangeEvents(true);
        inputPanel.setSendUndoEvents(true);
        InputPanelDialogMediator.bind(inputPanel, dialog);
    }

    private void handleInput(
        int row,
        Field field,
        Optional<FieldValidation> oldValidation,
        FieldValidationModel model)
    {
        // Date format.

        String oldFormat = null;
        String newFormat = null;

        if (field.isDate()) {
            oldFormat = field.getFormat();
            newFormat = model.getDateFormat();

            // The cell is written only when the format changed, with table undo off so this write
            // is recorded only as part of the combined Edit below.
            if (!newFormat.equals(oldFormat)) {

                tableModel.setUndoSupported(false);
                tableModel.setValueAt(newFormat, row, FieldTableColumns.FORMAT);
                tableModel.setUndoSupported(true);
            }
        }

        // Validation rule.

        Optional<FieldValidation> newValidation = model.getFieldValidation();

        // The validation cell is rewritten even when only the format changed, so that one Edit
        // carries both values; for example, a date field whose pattern changed but whose rule did
        // not still reports an edit.
        if (!Objects.equal(oldFormat, newFormat) || !oldValidation.equals(newValidation)) {

            tableModel.setUndoSupported(false);
            tableModel.setValueAt(newValidation.orNull(), row, FieldTableColumns.VALIDATION);
            tableModel.setUndoSupported(true);

            if (undoRedoListener.isPresent()) {
                Edit edit = new Edit(
                    tableModel, row, oldValidation, oldFormat, newValidation, newFormat);
                undoRedoListener.get().undoableEditHappened(new UndoableEditEvent(this, edit));
            }
        }
    }

    /**
     * Undoable record of one accepted dialog, holding the before and after values of both cells so
     * undo and redo restore them together.
     */
    private static class Edit extends AbstractUndoableEdit
    {
        private final FieldTableModel tableModel;
        private final int row;
        private final Optional<FieldValidation> oldValidation;
        private final String oldDateFormat;
        private final Optional<FieldValidation> newValidation;
        private final String newDateFormat;

        public Edit(
            FieldTableModel tableModel,
            int row,
            Optional<FieldValidation> oldValidation,
            String oldDateFormat,
            Optional<FieldValidation> newValidation,
            String newDateFormat)
        {
            this.tableModel = tableModel;
            this.row = row;
            this.oldValidation = oldValidation;
            this.oldDateFormat = oldDateFormat;
            this.newValidation = newValidation;
            this.newDateFormat = newDateFormat;
        }

        @Override
        public void undo() throws CannotUndoException
        {
            // super.undo runs first so AbstractUndoableEdit throws CannotUndoException when the
            // edit cannot be undone, before any cell is touched.
            super.undo();
            apply(oldValidation, oldDateFormat);
        }

        @Override
        public void redo() throws CannotRedoException
        {
            super.redo();
            apply(newValidation, newDateFormat);
        }

        /**
         * Table undo is off while writing so restoring the values does not itself create new
         * undoable edits; a null dateFormat, as stored for non-date fields, leaves the format cell
         * unchanged.
         */
        private void apply(Optional<FieldValidation> validation, String dateFormat)
        {
            tableModel.setUndoSupported(false);
            tableModel.setValueAt(validation.orNull(), row, FieldTableColumns.VALIDATION);

            if (dateFormat != null) {
                tableModel.setValueAt(dateFormat, row, FieldTableColumns.FORMAT);
            }

            tableModel.setUndoSupported(true);
        }

        @Override
        public String getPresentationName()
        {
            return "Validation Rule Change";
        }
    }
}

/*
 * Edits the field list of a flat text document, together with its number-of-fields validation and,
 * for delimited documents only, its delimiters and qualifiers. The constructor copies the
 * structure's fields into a fixed-width or delimited table model and turns table content events
 * into input-change notifications. It also keeps the validation panel's field count in step with
 * the model's row count and attaches a validation editor to the table. validateInput checks the
 * model and then the validation panel. applyToTextDocument writes the delimiters, fields and
 * validation setting back to the document it is given.
 */
package org.alrania.integration.client.ui.interchange.entity.document.page;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.client.ui.interchange.entity.document.page.table.DelimitedFieldTable;
import org.alrania.integration.client.ui.interchange.entity.document.page.table.DelimitedFieldTableModel;
import org.alrania.integration.client.ui.interchange.entity.document.page.table.FieldTable;
import org.alrania.integration.client.ui.interchange.entity.document.page.table.FieldTableModel;
import org.alrania.integration.client.ui.interchange.entity.document.page.table.FixedWidthFieldTable;
import org.alrania.integration.client.ui.interchange.entity.document.page.table.FixedWidthFieldTableModel;
import org.alrania.integration.client.ui.interchange.entity.document.page.table.ValidationTableService;
import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.data.project.IntegrationProject;
import org.alrania.integration.data.structure.SimpleTextStructure;
import org.alrania.integration.data.structure.TextStructure;
import org.alrania.integration.data.structure.text.Field;
import org.alrania.ui.input.InputChangeEvent;
import org.alrania.ui.input.InputPanelException;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.Horizontal;
import org.alrania.ui.layout.OneColumnPanel;

public final class SimpleTextPanel extends TextDocumentDefiner {

    private static final ResourceBundle RESOURCES = TextDocumentPage.getResources();

    private final TextDocument document;
    private final SimpleTextStructure textStructure;
    private final DelimiterAndQualifierPanel delimQualifierPanel;
    private final NumberOfFieldsValidationUi validationPanel;
    private final FieldTable fieldTable;
    private final FieldTableModel fieldModel;
    private final ValidationEditor validationEditor;

    public SimpleTextPanel(IntegrationProject project, TextDocument document) {
        // When the caller does not choose, fixed-width versus delimited is taken from the
        // document.
        this(project, document, document.isFixedField());
    }

    public SimpleTextPanel(IntegrationProject project, TextDocument document, boolean isFixedwidth) {
        this.document = document;

        // The cast throws ClassCastException for a structure that is not a SimpleTextStructure. A
        // null structure passes and gives an empty table.
        textStructure = (SimpleTextStructure) document.getDataStructure();

        delimQualifierPanel = createDelimQualPanel(isFixedwidth);

        // The model must exist before the table built on it. The validation panel, its row-count
        // binding, the validation editor and the layout all use fields assigned earlier in this
        // constructor.
        fieldModel = createModel(isFixedwidth);

        fieldTable = isFixedwidth
                ? new FixedWidthFieldTable((FixedWidthFieldTableModel)fieldModel)
                : new DelimitedFieldTable((DelimitedFieldTableModel)fieldModel);

        fieldTable.addPropertyChangeListener("DocDefTable#TableContents", new TableListener());

        validationPanel = createValidationPanel();
        bindValidationPanelToNumberOfRowsInTable();

        validationEditor = configureFieldValidation(project);

        layoutComponents();
    }

    private DelimiterAndQualifierPanel createDelimQualPanel(boolean isFixedwidth) {
        // Fixed-width documents get no delimiter panel; layoutComponents and
        // applyDelimitersAndQualifiers both check for this null.
        if (isFixedwidth)   return null;

        DelimiterAndQualifierPanel rv = new DelimiterAndQualifierPanel(document);
        addInputPanel(rv);
        return rv;
    }

    private FieldTableModel createModel(boolean isFixedwidth) {
        FieldTableModel rv = isFixedwidth
                ? FixedWidthFieldTableModel.withValidation()
                : DelimitedFieldTableModel.withValidation();

        // Undoable edits made in the table model are passed to this panel.
        rv.addUndoableEditListener(this);

        if (textStructure != null) {
            // The double cast views the structure's field list as List<Field>. Each row is a new
            // Field built from a structure field, so the structure changes only in applyStructure.
            for (Field f : (List<Field>) (List) textStructure.getFieldList()) {
                rv.addRow(new Field(f));
            }
        }

        return rv;
    }

    private NumberOfFieldsValidationUi createValidationPanel() {
        NumberOfFieldsValidationUi rv = new NumberOfFieldsValidationUi();
        rv.setValue(document.getNumberOfFieldsValidation());
        // The count is set here because createModel added the rows before the listener in
        // bindValidationPanelToNumberOfRowsInTable existed, so that listener never saw them.
        rv.setNumberOfFieldsInStructure(fieldModel.getRowCount());
        rv.registerAsChangeSource(this);

        return rv;
    }

    private void bindValidationPanelToNumberOfRowsInTable() {
        fieldModel.addTableModelListener(new TableModelListener() {

            @Override
            public void tableChanged(TableModelEvent e) {
                // Every model event recounts the rows, so adding or removing a field updates the
                // validation panel at once.
                int count = fieldModel.getRowCount();
                validationPanel.setNumberOfFieldsInStructure(count);
            }
        });
    }

    private ValidationEditor configureFieldValidation(IntegrationProject project) {
        ValidationEditor rv = new ValidationEditor(project, fieldModel);
        rv.setUndoRedoListener(new UndoableEditListener() {

            @Override
            public void undoableEditHappened(UndoableEditEvent e) {
                // A validation edit is reported as an input change with the key validation and is
                // also passed to this panel's undo handling.
                inputChanged(new InputChangeEvent(SimpleTextPanel.this, "validation"));
                SimpleTextPanel.this.undoableEditHappened(e);
            }
        });

        // The table gets its field validation through a service that wraps this same editor.
        fieldTable.installFieldValidation(new ValidationTableService(rv));

        return rv;
    }

    private void layoutComponents() {
        setOpaque(false);

        OneColumnPanel mainPanel = new OneColumnPanel();
        mainPanel.setOpaque(true, false);
        mainPanel.withInsets(0, 5, 10, 10);

        // The fixed-width layout shows only the validation panel. The delimited layout puts the
        // delimiter panel and the validation panel side by side.
        if (delimQualifierPanel == null)    {
            mainPanel.add(validationPanel);
        }   else    {
            mainPanel.add(Horizontal.box().of(
                    delimQualifierPanel.getUi(),
                validationPanel
                ));
        }

        mainPanel.add(TextStyles.InfoTextHeader.makeLabel(RESOURCES.getString("Title.FieldTable")));
        mainPanel.fillOut(fieldTable.getDisplayer());

        BorderLayoutBuilder.from(getUi()).center(mainPanel);
    }

    @Override
    public void stopEditing() {
        fieldTable.stopEditing();
    }

    @Override
    public void validateInput() throws InputPanelException {
        try {
            // A model error is rethrown as InputPanelException with the same message. The
            // validation panel is checked only after the model passes.
            fieldModel.validateModel();
        }   catch (TextDocumentDefinitionException ex) {
            throw new InputPanelException(ex.getMessage());
        }

        validationPanel.validateInput();
    }

    @Override
    public void applyToTextDocument(TextDocument document) {
        // Delimiters are skipped for fixed-width documents; the field list and the validation
        // setting are always written.
        applyDelimitersAndQualifiers(document);
        applyStructure(document);
        applyValidation(document);
    }

    private void applyDelimitersAndQualifiers(TextDocument document) {
        if (delimQualifierPanel == null)  return;
        delimQualifierPanel.applyToTextDocument(document);
    }

    private void applyStructure(TextDocument document) {
        SimpleTextStructure struc = getTextStructure(document);
        // Replaces the structure's field list with the model's fields, then tells the document its
        // structure changed.
        struc.setFieldList(fieldModel.getFields());
        document.documentStructureChanged();
    }

    private SimpleTextStructure getTextStructure(TextDocument document) {
        TextStructure rv = document.getDataStructure();
        // A document without a structure gets one created for it; a structure that is not simple
        // leads to IllegalStateException.
        if (rv == null)  rv = document.createTextStructure();
        if (rv instanceof SimpleTextStructure) {
            return (SimpleTextStructure)rv;
        }

        throw new IllegalStateException(
                "Complex text structure encountered " +
                "where a simple structure was expected."
            );
    }

    private void applyValidation(TextDocument document) {
        document.setNumberOfFieldsValidation(validationPanel.getValue());
    }

    private class TableListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Table changes are forwarded as input changes only while this panel is sending
            // input-change events.
            if (isSendingInputChangeEvents())   {
                fireInputChanged(fieldTable, "Table");
            }
        }
    }

    public void setProjectExplorer(EntityExplorerSupport explorerSupport) {
        validationEditor.setProjectExplorer(explorerSupport);
    }

}

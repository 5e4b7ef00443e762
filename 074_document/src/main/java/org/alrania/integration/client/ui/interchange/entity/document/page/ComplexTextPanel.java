/*
 * Editing panel for a text document with a complex, segmented structure. On construction it
 * requires the structure to be complex or absent. It adds a delimiter and qualifier sub-panel only
 * for delimited documents, then builds a segment table over a model seeded from the document.
 * Table edits become input-change events, and validation runs the model's check before the base
 * checks. Applying writes delimiters first, then replaces every segment of the document's
 * structure with the model's segments and signals the change.
 */
package org.alrania.integration.client.ui.interchange.entity.document.page;

import com.google.common.base.Preconditions;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

import org.alrania.application.ui.look.TextStyles;
import org.alrania.integration.client.ui.interchange.entity.document.page.table.SegmentTable;
import org.alrania.integration.client.ui.interchange.entity.document.page.table.SegmentTableModel;
import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.data.structure.ComplexTextStructure;
import org.alrania.integration.data.structure.TextStructure;
import org.alrania.integration.data.structure.text.Segment;
import org.alrania.ui.input.InputPanelException;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.layout.OneColumnPanel;

public final class ComplexTextPanel extends TextDocumentDefiner {

    public static final String STRUCTURE_DEFINITION_PROPERTY = "ComplexTextPanel#StructureChanged";

    private static final ResourceBundle RESOURCES = TextDocumentPage.getResources();

    private final TextDocument document;
    private final DelimiterAndQualifierPanel delimQualifierPanel;
    private final SegmentTable segmentTable;
    private final SegmentTableModel segmentModel;

    public ComplexTextPanel(TextDocument document) {
        // Fixed width versus delimited is read from the document; the two-argument form lets the
        // caller decide instead.
        this(document, document.isFixedField());
    }

    public ComplexTextPanel(TextDocument document, boolean isFixedField) {
        this.document = document;
        // Runs before any component is built, so a document with a simple structure is rejected
        // with IllegalArgumentException straight away.
        sanityCheckOfStructure();

        //create the delimiter stuff for delimited files...
        if (isFixedField) {
            // Fixed-width documents have no delimiters, so this stays null and every later use
            // checks for null first.
            delimQualifierPanel = null;
        } else {
            delimQualifierPanel = new DelimiterAndQualifierPanel(document);
            addInputPanel(delimQualifierPanel);
        }

        //create the segment model and table...
        segmentModel = new SegmentTableModel(document);
        // The panel listens for undoable edits from the model, so segment changes reach the
        // panel's own undo handling.
        segmentModel.addUndoableEditListener(this);

        segmentTable = new SegmentTable(segmentModel, isFixedField);
        // Changes to the table contents are forwarded by TableListener as input-change events.
        segmentTable.addPropertyChangeListener("DocDefTable#TableContents", new TableListener());

        layoutComponents();
    }

    private void sanityCheckOfStructure() {
        TextStructure textStructure = document.getDataStructure();
        // A null structure passes this check; getTextStructure creates one later when the panel is
        // applied.
        Preconditions.checkArgument(textStructure == null || textStructure instanceof ComplexTextStructure, "document does not have a complex structure.");
    }

    private void layoutComponents() {
        setOpaque(false);

        OneColumnPanel complexPanel = new OneColumnPanel().nonOpaque().withInsets(0, 5, 10, 10);
        // The delimiter box appears only for delimited documents, and the field table always
        // follows it.
        if (delimQualifierPanel != null) {
            complexPanel.noFill(delimQualifierPanel.getUi());
        }
        complexPanel.add(TextStyles.InfoTextHeader.makeLabel(RESOURCES.getString("Title.FieldTable")));
        complexPanel.fillOut(segmentTable.getDisplayer());

        BorderLayoutBuilder.from(getUi()).center(complexPanel);
    }

    @Override
    public void stopEditing() {
        segmentTable.stopEditing();
    }

    @Override
    public void validateInput() throws InputPanelException {
        // Model errors are turned into InputPanelException so callers see one exception type. The
        // model is checked before the base class validates its registered fields.
        try {
            segmentModel.validateModel();
        } catch (TextDocumentDefinitionException e) {
            throw new InputPanelException(e.getMessage());
        }
        super.validateInput();
    }

    @Override
    public void applyToTextDocument(TextDocument document) {
        // Delimiters go first, then the structure; with a fixed-width panel the first step does
        // nothing.
        applyDelimitersAndQualifiers(document);
        applyStructure(document);
    }

    private void applyDelimitersAndQualifiers(TextDocument document) {
        if (delimQualifierPanel != null) {
            delimQualifierPanel.applyToTextDocument(document);
        }
    }

    private void applyStructure(TextDocument document) {
        addSegmentInformation(document, getTextStructure(document));
    }

    private ComplexTextStructure getTextStructure(TextDocument document) {
        TextStructure textStructure = document.getDataStructure();
        // A document without a structure gets a new one from createTextStructure, which must still
        // be complex or the check below throws.
        if (textStructure == null) {
            textStructure = document.createTextStructure();
        }
        if (!(textStructure instanceof ComplexTextStructure)) {
            throw new IllegalStateException("Simple text structure encountered where a complex structure was expected.");
        }

        return  (ComplexTextStructure) textStructure;
    }

    private void addSegmentInformation(TextDocument document, ComplexTextStructure textStructure) {
        // The structure is rebuilt from scratch in model order. Segments deleted in the table
        // therefore vanish from the document, and the document's old segment order is not kept.
        textStructure.removeAllSegments();
        for (Segment segment : segmentModel.getSegments()) {
            textStructure.addSegment(segment);
        }
        // The document is notified once, after the whole rebuild, rather than once per segment.
        document.documentStructureChanged();
    }

    private class TableListener implements PropertyChangeListener {
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Events are forwarded only while the panel is sending input-change events, so table
            // changes made with sending switched off stay silent.
            if (isSendingInputChangeEvents()) {
                fireInputChanged(segmentTable, "Table");
            }
        }
    }
}

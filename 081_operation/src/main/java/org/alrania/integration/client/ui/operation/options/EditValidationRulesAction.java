/*
 * Opens the validation-rules text document for editing when the action fires. The document is
 * looked up by id in the current project and edited in a modal dialog. If no document has that id,
 * an error dialog is shown instead.
 */
package org.alrania.integration.client.ui.operation.options;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.application.ui.Alert;
import org.alrania.integration.client.ui.entity.EntityExplorerSupport;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.TextDocument;
import org.alrania.integration.data.entity.id.TextDocumentId;

final class EditValidationRulesAction extends AbstractAction {

    private final TextDocumentId docId;
    private final EntityExplorerSupport projectExplorer;

    public EditValidationRulesAction(TextDocumentId docId, EntityExplorerSupport projectExplorer) {
        super("Edit Rules...");
        this.docId = docId;
        this.projectExplorer = projectExplorer;
        // Sets the tooltip text shown for the action.
        putValue(SHORT_DESCRIPTION, "View/Edit the validation rules");
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        // Opening is deferred to a later event-queue task, so the modal editor is not opened from
        // inside the action event.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                open();
            }
        });
    }

    private void open() {
        TextDocument doc = lookupTextDocument();
        if (doc == null) {
            showMissingDocumentError();
        } else {
            projectExplorer.editInModalDialog(doc);
        }
    }

    private TextDocument lookupTextDocument() {
        // The project is resolved on each call, so the lookup uses the explorer's current project;
        // null means no document with that id exists.
        return projectExplorer.getProject().getItemLookup().getEntity(docId, TextDocument.class);
    }

    private void showMissingDocumentError() {
        // The message shows the document type's display name and the id, to identify which
        // document could not be found.
        String errorMessage = (String.format(
                "Cannot find the %s definition with GUID = %s. This is a bug.",
                EntityType.Document.getDisplayName(),
                docId));

        Alert.error(projectExplorer.getWindow().getFrame(), errorMessage, "Error");
    }
}

/*
 * Shows the query XML in a text editor dialog and returns the edited XML only when the user
 * confirmed a real change. Pressing OK does not close the dialog at once. onOk starts a wait and a
 * background validator, which checks the text with FetchXmlValidator and checks that it still
 * queries the expected object. On success the validator calls closeDialogAfterOk to run the normal
 * OK path; on failure it shows an alert and leaves the dialog open for correction.
 */
package org.alrania.integration.client.ui.connector.mscrm.query;

import com.google.common.base.Optional;

import java.awt.Window;

import org.alrania.application.ui.NonBlockingAlert;
import org.alrania.application.ui.job.KongaSwingWorker;
import org.alrania.application.ui.undo.UndoRedoControllers;
import org.alrania.application.ui.widget.WizardStyleDialog;
import org.alrania.integration.client.ui.connector.mscrm.query.wizard.QueryEditor;
import org.alrania.integration.client.ui.connector.mscrm.query.wizard.QuerySelectionModel;
import org.alrania.integration.client.ui.connector.mscrm.query.wizard.TextQueryEditor;
import org.alrania.integration.data.connector.FetchXmlValidator;
import org.alrania.integration.mscrm.query.FetchXml;
import org.alrania.ui.wait.WaitLock;

/**
 * A dialog for editing a Dynamics CRM query as text.
 * 
 */
final class QueryTextEditorDialog {

    public static Optional<String> editQueryXml(
            Window window,
            String objectName,
            String currentXml) {
        QuerySelectionModel model = new QuerySelectionModel();
        // The current XML is wrapped as the one selected query, named "Query", so the text editor
        // starts from it.
        model.setSelectedQuery(new FetchXml("Query", currentXml));
        TextQueryEditor panel = new TextQueryEditor(model);

        Dialog dlg = new Dialog(panel, objectName, window);
        dlg.setVisible(true);

        if (dlg.wasOkPressed()) {
            String newXml = dlg.getQueryXml();
            // Comparing against the original means that confirming an unchanged text returns
            // absent, just like cancelling.
            if (!newXml.equals(currentXml)) {
                return Optional.of(newXml);
            }
        }
        return Optional.absent();
    }

    private static class Dialog extends WizardStyleDialog {
        private final QueryEditor editor;
        private final String expectedObjectName;

        public Dialog(QueryEditor panel, String expectedObjectName, Window window) {
            super(window, "Edit Query XML", panel);
            this.editor = panel;
            this.expectedObjectName = expectedObjectName;
            // The query builder dialog uses this same class as its location key, so both editors
            // share one remembered location.
            manageLocation(QueryTextEditorDialog.class);
            enableUndoRedoForTextComponents(UndoRedoControllers.textFactory());
            setOkButtonAsDefault();
        }

        @Override
        protected void onOk() {
            // The wait lock is handed to the validator, which releases it in finished.
            WaitLock waitLock = startWait();
            new XmlValidator(this, expectedObjectName, waitLock).execute();
        }

        // Closes the dialog once the query XML has been validated.
        public void closeDialogAfterOk() {
            // Calls the inherited onOk directly and skips this class's override, so closing after
            // validation does not start another validation.
            super.onOk();
        }

        public String getQueryXml() {
            return editor.getFetchXml();
        }
    }

    private static class XmlValidator extends KongaSwingWorker<Void, Void> {
        private final String xml;
        private final String expectedObjectName;
        private final Dialog dialog;
        private final WaitLock waitLock;

        public XmlValidator(Dialog dialog, String expectedObjectName, WaitLock waitLock) {
            this.dialog = dialog;
            this.expectedObjectName = expectedObjectName;
            // The text is read when the validator is built, so the background check works on the
            // text as it was when OK was pressed.
            this.xml = dialog.getQueryXml();
            this.waitLock = waitLock;
            // Validation errors are shown to the user in onFailure instead.
            doNotLogErrors();
        }

        @Override
        protected Void doInBackground() throws Exception {
            FetchXmlValidator.Result result = FetchXmlValidator.validate(xml);
            // An invalid result becomes an exception carrying the validator's error message, which
            // onFailure then shows to the user.
            if (!result.isValid()) {
                throw new Exception(result.getError());
            }
            String objectName = result.getObjectName();
            // The comparison ignores case, so with "account" expected, "Account" passes while
            // "contact" fails with the message below.
            if (!objectName.equalsIgnoreCase(expectedObjectName)) {
                throw new Exception(
                    "It is not allowed to change the object being queried. " +
                        "Original object: " + expectedObjectName + ". " +
                        "New object: " + objectName);
            }
            return null;
        }

        protected void onFailure(Throwable error) {
            // Only onSuccess closes the dialog, so after this alert the user can correct the XML
            // and press OK again.
            NonBlockingAlert.error(dialog, error.getMessage(), "Invalid Query");
        }

        protected void finished() {
            waitLock.release();
        }

        @Override
        protected void onSuccess(Void result) {
            dialog.closeDialogAfterOk();
        }
    }
}

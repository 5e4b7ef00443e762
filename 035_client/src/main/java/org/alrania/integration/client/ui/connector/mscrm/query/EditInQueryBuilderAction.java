/*
 * Opens a graphical query builder on the current query XML. The base action posts edit to the
 * event queue. edit blocks the page with a wait lock and starts a background worker that parses
 * the XML, using the object lookup, into a builder model. On success the builder dialog is shown
 * with undo and redo, and if OK was pressed and the rebuilt XML differs, the new XML goes to the
 * result receiver. The worker's finished hook releases the wait lock.
 */
package org.alrania.integration.client.ui.connector.mscrm.query;

import com.google.common.base.Optional;
import com.google.common.base.Supplier;

import org.alrania.application.ui.job.KongaSwingWorker;
import org.alrania.application.ui.widget.WizardStyleDialog;
import org.alrania.integration.client.ui.connector.mscrm.query.builder.FetchXmlParser;
import org.alrania.integration.client.ui.connector.mscrm.query.builder.QueryBuilderController;
import org.alrania.integration.client.ui.connector.mscrm.query.builder.QueryBuilderRootModel;
import org.alrania.integration.client.ui.connector.mscrm.query.builder.QueryBuilderUi;
import org.alrania.integration.client.ui.connector.mscrm.query.builder.UndoRedo;
import org.alrania.integration.mscrm.metadata.MSCrmObjectLookup;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.undo.UndoRedoController;
import org.alrania.ui.wait.WaitLock;

/**
 * An action to edit a Dynamics CRM query in the query builder.
 *
 */
final class EditInQueryBuilderAction extends AbstractEditQueryAction {
    /**
     * Only read inside edit, so the lookup is obtained when an edit starts, not when the action is
     * built.
     */
    private final Supplier<MSCrmObjectLookup> objectLookupSupplier;

    public EditInQueryBuilderAction(
            Supplier<MSCrmObjectLookup> objectLookupSupplier,
            Receiver<String> resultReceiver) {
        super("In the Alrania Query Builder", resultReceiver);
        this.objectLookupSupplier = objectLookupSupplier;

        putValue(SHORT_DESCRIPTION, "Edit the fetch XML in Alrania's query builder");
    }

    @Override
    protected void edit() {
        // The same lookup instance is used by the parser and by the builder's controller.
        MSCrmObjectLookup objectLookup = objectLookupSupplier.get();
        // getPage throws IllegalStateException if no page has been associated with this action
        // yet.
        WaitLock waitLock = getPage().getWaitService().startWait();
        new QueryBuilderEditor(objectLookup, waitLock).execute();
    }

    private class QueryBuilderEditor extends KongaSwingWorker<QueryBuilderRootModel, Void> {
        private final WaitLock waitLock;
        private final MSCrmObjectLookup objectLookup;

        public QueryBuilderEditor(MSCrmObjectLookup objectLookup, WaitLock waitLock) {
            this.objectLookup = objectLookup;
            this.waitLock = waitLock;
        }

        @Override
        protected QueryBuilderRootModel doInBackground() throws Exception {
            // Parsing runs in the background; the resulting model is the one onSuccess shows and
            // later turns back into XML.
            return new FetchXmlParser(objectLookup).parse(getCurrentXml());
        }

        protected void finished() {
            waitLock.release();
        }

        @Override
        protected void onSuccess(QueryBuilderRootModel model) {
            QueryBuilderUi ui = new QueryBuilderUi(
                model, new QueryBuilderController(objectLookup));

            WizardStyleDialog dlg = createDialog(ui);
            // The undo/redo controller is installed before the dialog is shown and disposed right
            // after setVisible returns.
            UndoRedoController undoRedo = UndoRedo.install(ui, dlg);

            dlg.setVisible(true);
            undoRedo.dispose();

            Optional<String> newXml = getEditedXml(model, dlg);
            if (newXml.isPresent()) {
                applyChange(newXml.get());
            }
        }

        private WizardStyleDialog createDialog(QueryBuilderUi ui) {
            // The title names the object the parsed query targets.
            String title = "Edit Query XML: " + ui.getModel().getObject().getName();

            WizardStyleDialog dlg = new WizardStyleDialog(
                getPage().getWindow().getFrame(), title, ui);
            dlg.setOkButtonAsDefault();
            // Uses the text editor dialog's class as its location key instead of its own, so both
            // editors share one remembered location.
            dlg.manageLocation(QueryTextEditorDialog.class);

            return dlg;
        }

        private Optional<String> getEditedXml(
                QueryBuilderRootModel model,
                WizardStyleDialog dlg) {
            // Stays absent when the dialog was not confirmed.
            Optional<String> result = Optional.absent();
            if (dlg.wasOkPressed()) {
                String newXml = model.buildXml();
                // Plain string equality, so any textual difference, even whitespace, counts as a
                // change; a null current XML also counts as changed.
                if (!newXml.equals(getCurrentXml())) {
                    result = Optional.of(newXml);
                }
            }
            return result;
        }
    }
}

/*
 * Supplies the Query row of a NetSuite query's call page, with an Edit... button that opens a
 * query builder dialog. A click builds a QueryBuilderModel from currentParams in a background
 * Computation through ModelProducer. The model then goes to either the regular builder or the
 * saved search UI, chosen by the search type. When the dialog closes with OK and the defined
 * params differ from currentParams, an ApplyNewXmlJob is added to the page and currentParams moves
 * ahead; the entity changes when that job applies. associateWithPage must run before an edit,
 * because the edit uses the page's wait service and save jobs.
 */
package org.alrania.integration.client.ui.connector.netsuite.search;

import static com.google.common.base.Objects.firstNonNull;
import static com.google.common.base.Preconditions.checkNotNull;
import static org.alrania.ui.util.UiUtils.getWindowAncestor;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.concurrent.Callable;

import javax.swing.AbstractAction;

import org.alrania.application.errorlog.ErrorLevel;
import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.job.Computation;
import org.alrania.application.ui.widget.WizardStyleDialog;
import org.alrania.integration.client.connector.serverapi.TestNetSuiteQueryApi;
import org.alrania.integration.client.ui.connector.FunctionProperty;
import org.alrania.integration.client.ui.connector.function.ConnectorCallPage;
import org.alrania.integration.client.ui.connector.netsuite.lookup.NetSuiteCustomFieldsQueryBuilderLookup;
import org.alrania.integration.client.ui.connector.netsuite.lookup.NetSuiteDefinitionQueryBuilderLookup;
import org.alrania.integration.client.ui.connector.netsuite.lookup.NetSuiteSearchObjectSavedSearchLookup;
import org.alrania.integration.client.ui.connector.netsuite.search.wizard.PageSizeSelectorAndTestButtonUi;
import org.alrania.integration.client.ui.connector.netsuite.search.wizard.QueryBuilderModel;
import org.alrania.integration.client.ui.connector.netsuite.search.wizard.QueryBuilderUi;
import org.alrania.integration.client.ui.connector.netsuite.search.wizard.SavedSearchUi;
import org.alrania.integration.client.ui.connector.netsuite.search.wizard.TestQueryController;
import org.alrania.integration.client.ui.interchange.component.page.entity.AbstractEntityPageSaveJob;
import org.alrania.integration.data.connector.NetSuiteEndpoint;
import org.alrania.integration.data.connector.NetSuiteQuery;
import org.alrania.integration.data.connector.NetSuiteQuery.QueryParams;
import org.alrania.integration.jitterbitconnector.SimpleConnectorObject;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.UiProvider;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.layout.TwoColumnLayout;
import org.alrania.ui.widget.button.KongaButton;
import org.alrania.ui.widget.label.KongaLabel;
import org.alrania.ui.widget.panel.InvisiblePanel;

final class SearchXmlProperty implements FunctionProperty {

    private final TestNetSuiteQueryApi testQueryApi;
    private final EditAction editAction = new EditAction();
    /**
     * Set by associateWithPage and null until then; editQuery and applyNewXml both use it.
     */
    private ConnectorCallPage page;
    /**
     * Holds the params last accepted in the dialog or restored by undo or redo. These can be ahead
     * of the entity until the save job applies them.
     */
    private QueryParams currentParams;
    private final NetSuiteQueryHelper helper;

    public SearchXmlProperty(NetSuiteQuery function,
            NetSuiteDefinitionQueryBuilderLookup searchDefLookup,
            NetSuiteCustomFieldsQueryBuilderLookup customFieldsLookup,
            NetSuiteSearchObjectSavedSearchLookup savedSearchLookup,
            TestNetSuiteQueryApi testQueryApi) {

        this.helper = new NetSuiteQueryHelper(
                function, searchDefLookup, savedSearchLookup, customFieldsLookup);
        this.testQueryApi = checkNotNull(testQueryApi);
        // Starts from the params stored in the entity.
        this.currentParams = helper.getQueryParams();
    }

    @Override
    public void associateWithPage(ConnectorCallPage page) {
        this.page = checkNotNull(page);
    }

    @Override
    public void layoutIn(TwoColumnLayout layout) {
        // The ampersand marks Q as the mnemonic, and setLabelForButton ties it to the button.
        KongaLabel label = KongaLabel.withMnemonic("&Query");
        KongaButton button = new KongaButton(editAction);
        label.setLabelForButton(button);
        layout.addRow(label, InvisiblePanel.of(button));
    }

    private void applyNewXml(QueryBuilderModel queryModel) {
        QueryParams queryParams = queryModel.getDefinedParams();
        // Unchanged params add no job, so pressing OK without edits leaves nothing to save or
        // undo.
        if (!queryParams.equals(currentParams)) {
            // The job is given both the previous and the new params.
            ApplyNewXmlJob job = new ApplyNewXmlJob(currentParams, queryParams);
            page.addSaveJob(job);
            // Updated at once so the next edit starts from these params, even though the entity is
            // written only by the job's apply.
            currentParams = queryParams;
        }
    }

    private class EditAction extends AbstractAction {

        public EditAction() {
            super("Edit...");
        }

        @Override
        public void actionPerformed(final ActionEvent e) {
            // Defers the edit to a later turn of the event queue instead of running it inside the
            // button's action dispatch.
            EventQueue.invokeLater(new Runnable() {

                @Override
                public void run() {
                    editQuery(e);
                }

            });
        }

        private void editQuery(ActionEvent e) {
            // Read from the current params before the model is built, to pick which launcher
            // receives the model.
            boolean useSavedSearch = currentParams.getAdvancedSearchProperty()
                    .getSearchType().isSavedSearch();

            ModelProducer producer = new ModelProducer(helper, currentParams);
            // The dialog owner is the window holding the clicked button, or the application frame
            // when none is found.
            Window owner = firstNonNull(

            getWindowAncestor(e).orNull(),
                    ApplicationUi.getAppWinFrame());

            // The Computation pairs the producer with the launcher that receives its model.
            Computation<QueryBuilderModel> computation = Computation.create(
                    producer, (useSavedSearch) ? new SavedQueryBuilderLauncher(
                            owner) : new QueryBuilderLauncher(owner));

            computation
                    .swingWorkerBuilder()
                    .withErrorLog(ErrorLevel.ATTENTION, SearchXmlProperty.class)
                    .withWaitService(page.getWaitService()).buildAndExecute();
        }
    }

    /**
     * Wraps helper.getQueryBuilderModel as a Callable, so its lookups and exceptions run inside
     * the Computation. The model is built from the params given here, so an accepted but unsaved
     * edit shows again.
     */
    private static class ModelProducer implements Callable<QueryBuilderModel> {

        private final NetSuiteQueryHelper helper;
        private final QueryParams params;

        public ModelProducer(NetSuiteQueryHelper helper, QueryParams params) {
            this.helper = helper;
            this.params = params;
        }

        @Override
        public QueryBuilderModel call() throws Exception {
            return helper.getQueryBuilderModel(params);
        }
    }

    private TestQueryController createController(QueryBuilderModel queryModel) {
        // Each dialog gets a new controller bound to its own model and the test query API.
        TestQueryController controller = new TestQueryController(queryModel, testQueryApi);

        // suggest original NetSuite endpoint and object
        NetSuiteEndpoint originalEndpoint = helper.getNetSuiteQuery().getEndpoint();
        controller.setEndpointAndObject(originalEndpoint, new SimpleConnectorObject(helper.getNetSuiteQuery().getObjectName()));

        return controller;
    }

    private void handleImpl(Window dialogOwner, TestQueryController controller,
            UiProvider uiProvider, String title, QueryBuilderModel queryModel) {

        WizardStyleDialog dialog = createDialog(dialogOwner, uiProvider, title);
        // The controller reports its running work through the dialog as its wait service.
        controller.setWaitService(dialog);
        dialog.setVisible(true);

        // Only OK applies the model's params; cancelling drops the edits.
        if (dialog.wasOkPressed()) {
            applyNewXml(queryModel);
        }
        // Test jobs still running are cancelled once setVisible returns, whether OK or cancel was
        // chosen.
        controller.cancelRunningJobs();
    }

    /**
     * Receiver for a regular search. It shows QueryBuilderUi over the whole model, with the page
     * size and test controls.
     */
    private class QueryBuilderLauncher implements Receiver<QueryBuilderModel> {

        private final Window dialogOwner;

        public QueryBuilderLauncher(Window dialogOwner) {
            this.dialogOwner = dialogOwner;
        }

        @Override
        public void handle(QueryBuilderModel queryModel) {
            TestQueryController controller = createController(queryModel);
            PageSizeSelectorAndTestButtonUi testUi = new PageSizeSelectorAndTestButtonUi(
                    queryModel, controller.getTestAction());
            QueryBuilderUi queryUi = new QueryBuilderUi(queryModel, testUi);

            handleImpl(dialogOwner, controller, queryUi, "Edit NetSuite Query",
                    queryModel);
        }
    }

    /**
     * Receiver for a saved search. It shows SavedSearchUi over the model's saved search part, with
     * the same test controls.
     */
    private class SavedQueryBuilderLauncher implements Receiver<QueryBuilderModel> {

        private final Window dialogOwner;

        public SavedQueryBuilderLauncher(Window dialogOwner) {
            this.dialogOwner = dialogOwner;
        }

        @Override
        public void handle(QueryBuilderModel queryModel) {
            TestQueryController controller = createController(queryModel);
            PageSizeSelectorAndTestButtonUi testUi = new PageSizeSelectorAndTestButtonUi(
                    queryModel, controller.getTestAction());
            SavedSearchUi queryUi = new SavedSearchUi(
                    queryModel.getSaveSearchModel(), testUi);

            handleImpl(dialogOwner, controller, queryUi, "Edit NetSuite Query",
                    queryModel);
        }
    }

    private WizardStyleDialog createDialog(Window owner, UiProvider contentUi,
            String title) {

        WizardStyleDialog dialog = new WizardStyleDialog(owner, title,
                contentUi, KongaDialog.OK_CANCEL, true);

        // OK is made the default button, so Enter accepts the dialog.
        dialog.setOkButtonAsDefault();
        dialog.manageLocation(SearchXmlProperty.class);
        return dialog;
    }

    /**
     * Page save job that moves the entity from the old params to the new ones. Undo and redo also
     * reset currentParams through the receiver, so the next edit opens the params now in effect.
     */
    private class ApplyNewXmlJob extends
            AbstractEntityPageSaveJob<QueryParams> {

        public ApplyNewXmlJob(QueryParams oldParams, QueryParams newParams) {

            super("edit-query", oldParams, newParams);
            setDescription("Query XML Change");

            setUndoRedoStateReceiver(new Receiver<QueryParams>() {

                @Override
                public void handle(QueryParams queryParams) {
                    // Keeps currentParams in step with the params restored by undo or redo.
                    currentParams = queryParams;
                }

            });
        }

        @Override
        protected void apply(QueryParams queryParams) {
            // Writes the params into the entity through the helper.
            helper.setQueryParams(queryParams);
        }
    }
}

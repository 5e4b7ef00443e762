/*
 * Builds the editing page for a Salesforce bulk load item and hands its editors to the data panel.
 * The batch parameters editor is created in the constructor. The mappings editor, SOQL editor and
 * history action come in through setters, so createDataPanel passes whatever has been set by the
 * time it runs; anything unset is passed as null, and the panel skips it. Save jobs raised by the
 * batch parameters and mappings editors go through one shared receiver that forwards them to
 * addSaveJob.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.page;

import com.alrania.integration.client.ui.sfdc.DateOptionsEditor;
import com.alrania.integration.client.ui.sfdc.page.AbstractSalesforceItemPage;

import javax.swing.Action;

import org.alrania.application.ui.window.DisposableWindowElementResource;
import org.alrania.integration.client.ui.interchange.component.page.entity.EntityPageSaveJob;
import org.alrania.integration.data.entity.SalesforceBulkLoad;
import org.alrania.integration.salesforce.SfdcMethod;
import org.alrania.system.Disposable;
import org.alrania.system.callback.Receiver;

public final class SalesforceBulkLoadPage extends
        AbstractSalesforceItemPage<SalesforceBulkLoad> {

    private final BatchParamsEditor batchParamsEditor;
    private Action showHistoryAction;
    private BulkSoqlEditor soqlEditor;
    private MappingsEditor mappingsEditor;

    public SalesforceBulkLoadPage(SalesforceBulkLoad bulkLoad) {
        super(bulkLoad, SfdcMethod.BULK_LOAD);
        // saveJobReceiver is already non-null here: field initializers run as soon as super
        // returns, even though the field is declared further down.
        batchParamsEditor = new BatchParamsEditor(getObject(), saveJobReceiver);
    }

    @Override
    protected SalesforceBulkLoadPanel createDataPanel() {
        // A new date options editor is built on each call from the item's current date conversion
        // parameters; it is not kept in a field.
        DateOptionsEditor dateOptionsEditor = createDateOptionsEditor();
        SalesforceBulkLoadPanel panel = new SalesforceBulkLoadPanel(getWindow(),
                getObject(), getEntityExplorerSupport(), mappingsEditor, soqlEditor,
                batchParamsEditor, dateOptionsEditor);
        doDefaultPanelConfiguration(panel);
        panel.setShowHistoryAction(showHistoryAction);
        return panel;
    }

    private DateOptionsEditor createDateOptionsEditor() {
        DateOptionsEditor dateOptionsEditor = new DateOptionsEditor(
                getObject().getDateConversionParams());
        // The editor is always created and passed on, but it is disabled when the item's action
        // does not support date options.
        dateOptionsEditor.setEnabled(getObject().getAction().supportsDateOptions());
        return dateOptionsEditor;
    }

    public void setSoqlEditor(BulkSoqlEditor soqlEditor) {
        this.soqlEditor = soqlEditor;
        soqlEditor.associateWithPage(this);
        // The SOQL editor is wrapped in a DisposableWindowElementResource and added as a page
        // resource, unlike the mappings editor, which gets only the save callback.
        addResource(new DisposableWindowElementResource(new Disposable[] { soqlEditor }));
    }

    public void setMappingsEditor(MappingsEditor mappingsEditor) {
        this.mappingsEditor = mappingsEditor;
        mappingsEditor.setCallback(saveJobReceiver);
    }

    public void setShowHistoryAction(Action showHistoryAction) {
        this.showHistoryAction = showHistoryAction;
    }

    /**
     * One receiver is shared by the batch parameters and mappings editors, so save jobs from both
     * end up in the page's own addSaveJob queue.
     */
    private final Receiver<EntityPageSaveJob> saveJobReceiver = new Receiver<EntityPageSaveJob>() {

        @Override
        public void handle(EntityPageSaveJob saveJob) {
            addSaveJob(saveJob);
        }
    };

}

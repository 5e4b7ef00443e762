/*
 * Action that opens the history dialog for the one SalesforceBulkLoad the ActiveObjectService
 * reports as active. When it runs, it moves to the Swing event thread, then builds a fresh model,
 * controller, view and dialog around that load and the backend, and opens the dialog without
 * modality over the active window. A status-file downloader factory, if set before the action
 * runs, is handed to the controller so it can fetch remote files.
 */
package com.alrania.integration.client.ui.sfdc.bulkload.actions;

import com.google.common.base.Optional;
import com.alrania.integration.client.bulkload.serverapi.BulkLoadInfoProvider;
import com.alrania.integration.client.ui.sfdc.bulkload.history.BulkLoadHistoryController;
import com.alrania.integration.client.ui.sfdc.bulkload.history.BulkLoadHistoryDialog;
import com.alrania.integration.client.ui.sfdc.bulkload.history.BulkLoadHistoryModel;
import com.alrania.integration.client.ui.sfdc.bulkload.history.BulkLoadHistoryView;

import java.awt.EventQueue;

import org.alrania.application.ui.window.ActiveObjectService;
import org.alrania.application.ui.window.action.AbstractSingleActiveObjectAction;
import org.alrania.integration.activity.client.files.StatusFileDownloaderFactory;
import org.alrania.integration.data.entity.SalesforceBulkLoad;
import org.alrania.ui.util.UiUtils;

public final class ShowBulkLoadHistoryAction extends AbstractSingleActiveObjectAction<SalesforceBulkLoad>
{
    /**
     * Strings and Icons both build their keys from this ID, so those bundles follow any change to
     * it.
     */
    public static final String ID = "action.ic.BulkLoadHistory";

    private final BulkLoadInfoProvider backend;

    /**
     * Stays absent until setStatusFileDownloaderFactory is called; histories opened before that
     * call get no remote download support.
     */
    private Optional<StatusFileDownloaderFactory> statusFileDownloaderFactory = Optional.absent();

    public ShowBulkLoadHistoryAction(ActiveObjectService activeObjectService, BulkLoadInfoProvider backend)
    {
        super(activeObjectService, ID, BulkLoadActionDictionary.DICTIONARY, SalesforceBulkLoad.class);
        this.backend = backend;
    }

    public void setStatusFileDownloaderFactory(StatusFileDownloaderFactory factory)
    {
        // Optional.of rejects null, so the factory passed in must be non-null.
        statusFileDownloaderFactory = Optional.of(factory);
    }

    @Override
    protected void runOnObject(final SalesforceBulkLoad object)
    {
        // The dialog is built later on the event dispatch thread; object is final so the runnable
        // can capture it.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run()
            {
                openHistory(object);
            }
        });
    }

    private void openHistory(SalesforceBulkLoad bulkLoad)
    {
        // Each opening builds its own model and controller, so two open history dialogs share no
        // state or outstanding jobs.
        BulkLoadHistoryModel model = new BulkLoadHistoryModel(bulkLoad);
        BulkLoadHistoryController controller = new BulkLoadHistoryController(model, backend);
        if (statusFileDownloaderFactory.isPresent()) {
            controller.enableDownloadOfRemoteFiles(statusFileDownloaderFactory.get());
        }
        BulkLoadHistoryView view = new BulkLoadHistoryView(model, controller);
        BulkLoadHistoryDialog dialog = new BulkLoadHistoryDialog(view, controller);
        // Passing false makes the dialog modeless, so this returns without waiting for the user to
        // close it.
        dialog.open(UiUtils.getActiveWindow(), false);
    }
}

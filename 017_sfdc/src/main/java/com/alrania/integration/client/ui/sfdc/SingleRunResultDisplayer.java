/*
 * Listens for finished operations and, for each one whose status is present and successful, opens
 * a dialog showing that run's status history. The model and controller are built on the calling
 * thread, with remote file support only if a downloader factory was set beforehand. The view and
 * dialog are then built on the Swing event thread, where the history download starts before the
 * dialog is shown.
 */
package com.alrania.integration.client.ui.sfdc;

import com.google.common.base.Optional;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Window;

import javax.swing.JComponent;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.widget.WizardStyleDialog;
import org.alrania.integration.activity.client.files.StatusFileDownloaderFactory;
import org.alrania.integration.activity.client.files.StatusHistoryApi;
import org.alrania.integration.activity.client.log.LogStatus;
import org.alrania.integration.activity.ui.files.StatusHistoryController;
import org.alrania.integration.activity.ui.files.StatusHistoryModel;
import org.alrania.integration.activity.ui.files.StatusHistoryView;
import org.alrania.integration.activity.ui.monitor.OperationMonitorListener;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.util.string.StringLimiter;

public final class SingleRunResultDisplayer implements OperationMonitorListener {

    private final StatusHistoryApi statusApi;
    /**
     * Volatile so that a factory set on one thread is seen on whichever thread reports
     * completions; it stays absent until setStatusFileDownloaderFactory is called and is read
     * afresh for each run.
     */
    private volatile Optional<StatusFileDownloaderFactory> statusFileDownloaderFactory =
            Optional.absent();

    public SingleRunResultDisplayer(StatusHistoryApi statusApi) {
        this.statusApi = statusApi;
    }

    public void setStatusFileDownloaderFactory(StatusFileDownloaderFactory downloaderFactory) {
        statusFileDownloaderFactory = Optional.of(downloaderFactory);
    }

    @Override
    public void operationCompleted(final String operationName, long statusId,
            Optional<LogStatus> logStatus) {
        if (isOfInterest(logStatus)) {
            openStatusView(operationName, statusId);
        }
    }

    private boolean isOfInterest(Optional<LogStatus> logStatus) {
        // An absent status, or any status that is not a success, opens nothing.
        return logStatus.isPresent() && logStatus.get().isSuccess();
    }

    private void openStatusView(final String operationName, final long statusId) {
        final StatusHistoryModel statusHistoryModel = new StatusHistoryModel(statusId);
        final StatusHistoryController controller = new StatusHistoryController(statusHistoryModel,
                statusApi);

        if (statusFileDownloaderFactory.isPresent()) {
            controller.enableRemoteFileSupport(statusFileDownloaderFactory.get());
        }

        // Swing components are created and shown on the event dispatch thread, whichever thread
        // reported the completion.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                StatusHistoryView view = new StatusHistoryView(statusHistoryModel, controller);
                WizardStyleDialog wizardDialog = createDialog(operationName, Optional.<Component> absent(), view);
                // The download starts before setVisible, so the history is already loading when
                // the dialog appears.
                controller.downloadHistory();
                wizardDialog.setVisible(true);
            }
        });
    }

    private WizardStyleDialog createDialog(String operationName, Optional<Component> parentComponent,
            StatusHistoryView view) {
        JComponent component = WizardStyleDialog.wrapUi(view);

        Window parentWindow = ApplicationUi.getWindowAncestor(parentComponent);
        // Long operation names go through StringLimiter with a limit of 50, so the title length
        // stays bounded.
        String dialogTitle = "Result: " + StringLimiter.limit(operationName, 50);
        WizardStyleDialog dialog = new WizardStyleDialog(parentWindow, dialogTitle, component,
                KongaDialog.CLOSE_ONLY, true);
        dialog.manageLocation(SingleRunResultDisplayer.class);
        dialog.setCloseButtonAsDefault();
        // The dialog serves as the view's wait service.
        view.setWaitService(dialog);
        return dialog;
    }

}

/*
 * Drives loading of the status history and opening of result files. downloadHistory marks the
 * model busy and submits a UI job that runs DownloadStatusHistoryWorkflow, forwarding its progress
 * messages to the job. Opening a file is delegated to a DefaultOperationFileController whose wait
 * service is the model's busy property, so file loading and history loading drive the same busy
 * flag. Remote files can be downloaded only after enableRemoteFileSupport has been called.
 */
package org.alrania.integration.activity.ui.files;

import org.alrania.application.ui.job.UiJob;
import org.alrania.integration.activity.client.files.ResultFileSummary;
import org.alrania.integration.activity.client.files.StatusFileDownloaderFactory;
import org.alrania.integration.activity.client.files.StatusHistoryApi;
import org.alrania.integration.common.server.file.OperationFile;
import org.alrania.system.callback.Receiver;

public final class StatusHistoryController implements OperationFileController {

    private final StatusHistoryModel model;
    private final DefaultOperationFileController fileController;
    private final StatusHistoryApi api;

    public StatusHistoryController(StatusHistoryModel model, StatusHistoryApi api) {
        this.model = model;
        this.api = api;

        fileController = createFileController();
    }

    private DefaultOperationFileController createFileController() {
        DefaultOperationFileController fileController =
                new DefaultOperationFileController(model.getCsvParams());

        // propagate busy state
        fileController.setWaitService(model.asWaitService());
        return fileController;
    }

    public void enableRemoteFileSupport(StatusFileDownloaderFactory factory) {
        fileController.enableDownloadOfRemoteFiles(factory);
    }

    /**
     * Downloads the status history from server and updates the model with the new data.
     */
    public void downloadHistory() {
        // Busy is set before the job is submitted, so the view shows waiting right away.
        model.setBusy(true);

        DownloadStatusHistoryWorkflow task = new DownloadStatusHistoryWorkflow(model, api);
        new HistoryWorker(task).submit();
    }

    @Override
    public void openFile(OperationFile file, Receiver<ResultFileSummary> receiver) {
        fileController.openFile(file, receiver);
    }

    private static class HistoryWorker extends UiJob {

        private final DownloadStatusHistoryWorkflow workflow;

        public HistoryWorker(DownloadStatusHistoryWorkflow workflow) {
            super("Fetching result history");
            this.workflow = workflow;

            setBlockUntilDone(true);
            // Exceptions escaping the job go to the workflow's own handler.
            setUncaughtExceptionHandler(workflow.getUncaughtExceptionHandler());

            // Workflow progress text becomes the job's displayed message.
            workflow.setMessageReceiver(new Receiver<String>() {

                @Override
                public void handle(String m) {
                    setMessage(m);
                }
            });
        }

        protected void runImpl() throws InterruptedException {
            workflow.run();
        }
    }
}

/*
 * Loads the status history into a StatusHistoryModel in two asynchronous server steps. run asks
 * the log API for the operation log through a LogCallback; a non-empty log then triggers a
 * file-list request for its operation instance ids through a FileListCallback, and
 * ResultListBuilder turns the answer into the model's result list. An empty log sets an empty list
 * and clears busy with no second request. Progress texts go to a message receiver, and both
 * callbacks handle errors and cancellation the same way. A receiver set after the file-list
 * request has been made does not reach that callback.
 */
package org.alrania.integration.activity.ui.files;

import com.google.common.collect.Lists;
import com.google.common.primitives.Longs;

import java.util.Collections;
import java.util.List;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.integration.activity.client.files.SingleRunResult;
import org.alrania.integration.activity.client.files.StatusHistoryApi;
import org.alrania.integration.activity.client.log.OperationLogEntry;
import org.alrania.integration.activity.serverapi.files.ListAvailableFilesCallback;
import org.alrania.integration.activity.serverapi.files.OperationFileProvider;
import org.alrania.integration.activity.serverapi.files.OperationFileRequest;
import org.alrania.integration.activity.serverapi.log.GetOperationLogCallback;
import org.alrania.integration.client.server.ServerCallback;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.common.server.file.OperationFile;
import org.alrania.lang.exception.ExceptionHandler;
import org.alrania.system.callback.NoReceiver;
import org.alrania.system.callback.Receiver;

final class DownloadStatusHistoryWorkflow {

    private abstract static class AbstractCallback implements ServerCallback {

        protected final StatusHistoryModel model;
        /**
         * Volatile, so a receiver set or a cancel recorded on one thread is seen by a callback
         * running on another.
         */
        protected volatile Receiver<String> messageReceiver;
        protected volatile boolean canceled;

        protected AbstractCallback(StatusHistoryModel model,
                Receiver<String> messageReceiver) {
            this.model = model;
            this.messageReceiver = messageReceiver;
        }

        public final void setMessageReceiver(Receiver<String> messageReceiver) {
            this.messageReceiver = messageReceiver;
        }

        public void sendMessage(String msg) {
            messageReceiver.handle(msg);
        }

        @Override
        public final void caught(Throwable e) {
            // After a cancel, later errors are dropped, so busy is not reset again and nothing is
            // logged.
            if (canceled)
                return;

            model.setBusy(false);
            ErrorLog.attention(StatusHistoryController.class, null, e);
        }

        @Override
        public final void cancelled() {
            // Repeated cancel notices are ignored; the first one clears busy and marks this
            // callback, which stops its own later handlers from touching the model.
            if (canceled)
                return;

            model.setBusy(false);
            canceled = true;
        }
    }

    private static class FileListCallback extends AbstractCallback
        implements ListAvailableFilesCallback {

        private final List<OperationLogEntry> logs;

        public FileListCallback(StatusHistoryModel model,
                Receiver<String> messageReceiver,
                List<OperationLogEntry> logs) {
            super(model, messageReceiver);
            this.logs = logs;
        }

        @Override
        public void gotFileList(ServerInfo serverInfo,
                List<OperationFile> allFiles) {
            if (canceled)
                return;

            sendMessage("Updating the UI");

            // Both the log entries kept from the first step and the files the server returned go
            // to the builder.
            new ResultListBuilder(model, logs, allFiles).build();
        }
    }

    private static class LogCallback extends AbstractCallback
        implements GetOperationLogCallback {

        private final OperationFileProvider fileApi;

        public LogCallback(StatusHistoryModel model,
                OperationFileProvider fileApi,
                Receiver<String> messageReceiver) {
            super(model, messageReceiver);
            this.fileApi = fileApi;
        }

        @Override
        public void logWasRetrieved(List<OperationLogEntry> result) {
            if (canceled)
                return;

            if (result.isEmpty()) {
                // No need to ask the server for a file list
                model.setResultList(Collections.<SingleRunResult>emptyList());
                model.setBusy(false);
            }
            else {
                downloadFileList(result);
            }
        }

        private void downloadFileList(List<OperationLogEntry> logs) {
            OperationFileRequest request = createFileRequest(logs);
            // A new callback for each request; it starts with this LogCallback's current receiver
            // and has its own cancel flag.
            FileListCallback callback = new FileListCallback(model, messageReceiver,
                    logs);

            sendMessage("Asking for result files");

            fileApi.listAvailableFiles(request, callback);
        }

        private OperationFileRequest createFileRequest(List<OperationLogEntry> logs) {
            // For log entries with ids 7 and 9 this requests forOpInstances([7, 9]), keeping the
            // log's order.
            List<Long> opInstanceIds = Lists.newArrayList();
            for (OperationLogEntry log : logs)
                opInstanceIds.add(log.getOpInstanceId());

            return OperationFileRequest.forOpInstances(
                    Longs.toArray(opInstanceIds));
        }
    }

    private final StatusHistoryModel model;
    private final StatusHistoryApi api;
    private Receiver<String> messageReceiver = NoReceiver.create();
    private final LogCallback logCallback;

    public DownloadStatusHistoryWorkflow(StatusHistoryModel model,
            StatusHistoryApi api) {
        this.model = model;
        this.api = api;

        // One LogCallback serves the whole workflow; setMessageReceiver updates it as well as this
        // class's field.
        logCallback = new LogCallback(model, api.getFileApi(), messageReceiver);
    }

    public void setMessageReceiver(Receiver<String> messageReceiver) {
        this.messageReceiver = messageReceiver;
        logCallback.setMessageReceiver(messageReceiver);
    }

    public ExceptionHandler<Throwable> getUncaughtExceptionHandler() {
        // The workflow's LogCallback itself serves as the uncaught exception handler.
        return logCallback;
    }

    public void run() {
        messageReceiver.handle("Retrieving operation log");

        // Asynchronous operation which invokes a number of callbacks
        api.getLogApi().getOperationLog(model.getLogRequest(), logCallback);
    }
}

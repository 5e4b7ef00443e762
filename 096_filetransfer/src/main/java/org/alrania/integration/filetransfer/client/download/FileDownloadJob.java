/*
 * Runs one file download as a UI job. It asks the server's FileDownloader for the file, then
 * blocks until the inner callback reports success, error or cancellation. Each of those paths
 * hands the outcome to the FileDownloadManager. Each also counts down a shared one-shot latch in a
 * finally block, which releases both runImpl and waitUntilDone.
 */
package org.alrania.integration.filetransfer.client.download;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.alrania.application.ui.job.JobStatus;
import org.alrania.application.ui.job.UiJob;
import org.alrania.integration.client.server.IntegrationServer;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.filetransfer.serverapi.FileDownloadCallback;
import org.alrania.integration.filetransfer.serverapi.FileDownloadDependency;
import org.alrania.integration.filetransfer.serverapi.FileDownloader;

final class FileDownloadJob extends UiJob {

    private final FileDownloadManager downloadManager;
    private final String fileToDownload;
    private final String parentFile;
    private final CountDownLatch latch;
    private final FileDownloadCallback callback;

    public FileDownloadJob(FileDownloadManager downloadManager,
            String fileToDownload, String parentFile) {
        super(Strings.format("FileDownload.Job.Name", fileToDownload));
        this.downloadManager = downloadManager;
        this.fileToDownload = fileToDownload;
        this.parentFile = parentFile;
        latch = new CountDownLatch(1);
        callback = new Callback();
        // The callback is also registered as the job's uncaught exception handler.
        setUncaughtExceptionHandler(callback);
        setBlockUntilDone(true);
    }

    @Override
    protected void runImpl() throws InterruptedException {
        setMessage(Strings.get("FileDownload.Job.Started"));
        IntegrationServer server = IntegrationServer.getInstance();
        FileDownloader downloader = server.getServerCall(FileDownloader.class);
        downloader.downloadFile(fileToDownload, callback);
        // Holds the job open until a callback counts the latch down, so the job stays active for
        // the whole download.
        latch.await();
    }

    @Override
    protected void onJobCancelled() {
        callback.cancelled();
    }

    /**
     * Lets the manager block its own thread until this job's outcome has been handled.
     */
    void waitUntilDone() throws InterruptedException {
        latch.await();
    }

    private final class Callback implements FileDownloadCallback {

        @Override
        public void cancelled() {
            try {
                downloadManager.userCancelledDownload();
            } finally {
                latch.countDown();
            }
        }

        public void caught(Throwable exception) {
            // Errors after cancellation are dropped, because cancelled has already reported the
            // outcome and released the latch.
            if (!isCancelled()) {
                handleError(exception);
            }
        }

        private void handleError(Throwable exception) {
            try {
                setStatus(JobStatus.ERROR);
                setMessage(Strings.format("FileDownload.Job.ErrorMessage",
                        fileToDownload));
                downloadManager.handleDownloadError(fileToDownload, exception);
            } finally {
                latch.countDown();
            }
        }

        @Override
        public void fileWasDownloaded(ServerInfo server, String filePath,
                String contents, List<? extends FileDownloadDependency> dependencies) {
            // Results that arrive after cancellation are ignored for the same reason.
            if (!isCancelled()) {
                postDownload(server, filePath, contents, dependencies);
            }
        }

        private void postDownload(ServerInfo server, String filePath,
                String contents, List<? extends FileDownloadDependency> dependencies) {
            try {
                // Once a result arrives, cancelling and interrupting are turned off so the manager
                // can store the file and queue its dependencies without being cut short.
                setCanBeCancelled(false);
                setMayBeInterrupted(false);
                downloadManager.fileWasDownloaded(server, filePath, contents,
                        dependencies, parentFile);
            } finally {
                latch.countDown();
            }
        }
    }
}

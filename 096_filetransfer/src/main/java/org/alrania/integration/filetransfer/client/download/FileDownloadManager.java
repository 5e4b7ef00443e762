/*
 * Downloads a server file and, transitively, any of its dependencies that are missing or stale in
 * the client's file store. Requests wait in a FIFO queue and run one at a time, each as a
 * FileDownloadJob that the calling thread waits on. Callbacks from a job store the file, link it
 * to its parent and queue further dependencies. An aborted flag, set by any error or cancellation,
 * stops the queue loop and makes the run report failure.
 */
package org.alrania.integration.filetransfer.client.download;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.zip.DataFormatException;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.filestore.FileCollisionResolver;
import org.alrania.application.filestore.FileStoreException;
import org.alrania.application.filestore.FileStoreFile;
import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.job.UiJob;
import org.alrania.collections.Pair;
import org.alrania.integration.client.server.AlraniaServerEncoding;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.filetransfer.client.ServerFile;
import org.alrania.integration.filetransfer.serverapi.FileDownloadDependency;

public final class FileDownloadManager {

    private final FileDownloadClient client;
    private final Queue<FileDownloadRequest> jobQueue;
    private final Set<String> hasBeenDownloaded;
    /**
     * Set by abort from the job's callbacks and read by the queue loop after each job, hence
     * volatile.
     */
    private volatile boolean success;
    private volatile boolean aborted;
    private UiJob currentJob;
    /**
     * Created when the first file is added and kept across later runs of the same manager.
     */
    private DownloadedFiles files;

    public FileDownloadManager(FileDownloadClient client) {
        Preconditions.checkNotNull(client, "client");
        this.client = client;
        jobQueue = new LinkedList<FileDownloadRequest>();
        hasBeenDownloaded = Sets.newHashSet();
    }

    public void download(ServerFile file) {
        jobQueue.offer(new FileDownloadRequest(file.getFilePath(), null));
        beginDownload();
    }

    /**
     * When the stored MD5 matches, the run counts as a success without any job or client callback.
     */
    public void downloadIfNecessary(ServerFile file) {
        if (isFileUpToDate(file)) {
            success = true;
        } else {
            download(file);
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public DownloadedFiles getDownloadedFiles() {
        return files;
    }

    /**
     * The finally blocks here and in userCancelledDownload make sure the run aborts even if the
     * client callback throws.
     */
    void handleDownloadError(String fileToDownload, Throwable exception) {
        try {
            client.handleError(Strings.format("FileDownload.Job.ErrorMessage",
                    fileToDownload), exception);
        } finally {
            abort();
        }
    }

    void userCancelledDownload() {
        try {
            client.downloadCancelled();
        } finally {
            abort();
        }
    }

    synchronized void fileWasDownloaded(ServerInfo server, String filePath,
            String contents, List<? extends FileDownloadDependency> dependencies,
            String parentFile) {
        try {
            // The path is marked first, so a dependency that points back to this file is not
            // queued again.
            hasBeenDownloaded.add(filePath);
            String inflatedContents = inflateContents(filePath, contents);
            // A null result means inflation failed and the run is already aborted. Nothing is
            // stored, but the dependencies are still walked.
            if (inflatedContents != null) {
                // Paths with a scheme separator are only listed in the result, not written to the
                // local file store.
                if (isLocal(filePath)) {
                    addFileToFileStore(inflatedContents, filePath, parentFile);
                }
                addToListOfDownloadedFiles(server, filePath, inflatedContents);
            }
            processDependencies(filePath, dependencies);
        } catch (FileStoreException e) {
            client.handleError("Failed to store the downloaded file \""
                    + filePath + "\" locally on the client."
                    + " Please contact Alrania support.", e);
            abort();
        }
    }

    private boolean isLocal(String filePath) {
        return !filePath.contains("://");
    }

    private void addToListOfDownloadedFiles(ServerInfo server, String filePath,
            String inflatedContents) {
        if (files == null) {
            files = new DownloadedFiles(server);
        }
        ServerFile file = ServerFile.builder(filePath).withContents(inflatedContents)
                .build();
        files.addFile(file);
    }

    private void beginDownload() {
        client.downloadStarted();
        processJobQueue();
        // Reached once the queue is empty or the loop has stopped. Any abort during the run turns
        // this into a failure, and downloadComplete is then not called.
        success = !aborted;
        if (success) {
            client.downloadComplete(files);
        }
    }

    private void processJobQueue() {
        while (!jobQueue.isEmpty() && !aborted) {
            FileDownloadRequest request = jobQueue.poll();
            // The same path can be queued twice when two files share a stale dependency, so each
            // path is checked again when it is polled.
            if (hasBeenDownloaded.contains(request.getFileToDownload())) {
                // already downloaded
            } else {
                FileDownloadJob job = createDownloadJob(request);
                runJobAndWait(job);
            }
        }
    }

    private FileDownloadJob createDownloadJob(FileDownloadRequest request) {
        return new FileDownloadJob(this, request.getFileToDownload(),
                request.getParentFile());
    }

    private void runJobAndWait(FileDownloadJob job) {
        currentJob = job;
        job.submit();
        try {
            job.waitUntilDone();
        } catch (InterruptedException e) {
            // Restores the interrupt flag and aborts, so the loop stops and the run reports
            // failure.
            Thread.currentThread().interrupt();
            e.printStackTrace();
            abort();
        }
    }

    private void cancelCurrentJob() {
        if (currentJob != null) {
            ApplicationUi.getJobManager().cancelJob(currentJob);
            currentJob = null;
        }
    }

    private String inflateContents(String filePath, String contents) {
        try {
            return AlraniaServerEncoding.base64DecodeAndInflateString(contents);
        } catch (DataFormatException e) {
            client.handleError("Failed to uncompress the contents of the downloaded file \""
                    + filePath + "\". Please contact Alrania support.", e);
            abort();
            return null;
        }
    }

    private void addFileToFileStore(String inflatedContents, String filePath,
            String parentFile) throws FileStoreException {
        // An existing local copy is overwritten.
        FileCollisionResolver resolver = FileCollisionResolver.REPLACE_EXISTING;
        client.getFileStore().addFile(filePath, inflatedContents, resolver);
        // The downloaded file is recorded as a dependency of the file that led to it; top-level
        // requests have no parent.
        if (parentFile != null) {
            client.getFileStore().addDependency(parentFile, filePath);
        }
    }

    private void processDependencies(String fileToDownload,
            List<? extends FileDownloadDependency> dependencies) {
        for (FileDownloadDependency dependency : dependencies) {
            processDependency(fileToDownload, dependency);
        }
    }

    /**
     * Example: A lists B, already current, and C, which is stale. B is linked to A at once. C is
     * queued with A as its parent; when C arrives it is stored if local and linked to A.
     */
    private void processDependency(String fileToDownload,
            FileDownloadDependency dependency) {
        if (isDependencyUpToDate(dependency)) {
            client.getFileStore().addDependency(fileToDownload, dependency.getPath());
        } else {
            String dependencyPath = dependency.getPath();
            if (!hasBeenDownloaded.contains(dependencyPath)) {
                jobQueue.offer(new FileDownloadRequest(dependencyPath, fileToDownload));
            }
        }
    }

    private boolean isFileUpToDate(ServerFile file) {
        return isFileUpToDate(file.getFilePath(), file.getMD5());
    }

    private boolean isDependencyUpToDate(FileDownloadDependency dependency) {
        return isFileUpToDate(dependency.getPath(), dependency.getMD5());
    }

    private boolean isFileUpToDate(String filePath, String md5) {
        try {
            FileStoreFile file = client.getFileStore().getFile(filePath);
            if (file == null) {
                return false;
            }
            // Any exception from the lookup, including one from a null md5 here, is logged and
            // treated as out of date, so the file gets downloaded.
            return md5.equals(file.getMD5());
        } catch (Exception e) {
            String msg = "An error occurred while checking the client"
                    + " file store for the selected server file";
            ErrorLog.log(FileDownloadManager.class, msg, e);
            return false;
        }
    }

    /**
     * Repeat calls do nothing, so the several error and cancel paths cancel the current job only
     * once.
     */
    private void abort() {
        if (aborted) {
            return;
        }
        aborted = true;
        success = false;
        cancelCurrentJob();
    }

    private static final class FileDownloadRequest {

        /**
         * The first value is the file path; the second is the parent path or null.
         */
        private final Pair<String, String> data;

        public FileDownloadRequest(String fileToDownload, String parentFile) {
            data = Pair.of(fileToDownload, parentFile);
        }

        public String getFileToDownload() {
            return data.first;
        }

        public String getParentFile() {
            return data.second;
        }
    }
}

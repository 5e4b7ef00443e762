/*
 * Searches a folder tree for Jitterpaks in the background and reports each find through a
 * callback. search starts one FileTraverser on the application worker and creates a single-thread
 * executor. The traverser walks folders depth-first, checking the files of a folder before
 * descending into its subfolders. Each possible Jitterpak goes to the executor, where a
 * FileExaminer builds and reports it. Encrypted candidates with no password are reported straight
 * from the traversal thread. stop cancels the traversal and shuts the executor down.
 */
package org.alrania.integration.jitterpack.impl;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.alrania.application.Application;
import org.alrania.application.worker.ApplicationWorker;
import org.alrania.integration.client.project.jitterpack.ImportParameters;
import org.alrania.integration.client.project.jitterpack.JitterPack;
import org.alrania.integration.client.project.jitterpack.JitterPackConstants;
import org.alrania.integration.client.project.jitterpack.JitterPackDescriptor;
import org.alrania.integration.client.project.jitterpack.JitterPackLocator;
import org.alrania.integration.client.project.jitterpack.JitterPackLocatorCallback;
import org.alrania.integration.client.project.jitterpack.VersionInfo;
import org.alrania.io.Folder;
import org.alrania.util.progress.ProgressEvent;
import org.alrania.util.version.Version;

public final class DefaultJitterPackLocator implements JitterPackLocator {

    /**
     * A single worker thread, so examiners report one at a time. locatedJitterPack can still be
     * called from this thread or from the traversal thread.
     */
    private ExecutorService notifierThread;

    private boolean running;
    private JitterPackLocatorCallback callback;
    private FileTraverser fileTraverser;

    /**
     * A call made while a search is running is ignored, callback included. running is cleared only
     * by stop, not when traversal finishes, so a new search needs stop first.
     */
    public synchronized void search(
        File rootFolder, boolean includeSubfolders, final ImportParameters params,
        final boolean enableFileFilter, final JitterPackLocatorCallback callback
    ) {
        if (running) {
            return;
        }

        running = true;
        this.callback = callback;
        notifierThread = Executors.newFixedThreadPool(1);
        fileTraverser = new FileTraverser(rootFolder, includeSubfolders, params, enableFileFilter);

        // The traversal runs in parallel on the application worker, wrapped by the worker's guard.
        Application.getWorker().submitForParallel(ApplicationWorker.GUARD.protect(fileTraverser));
    }

    public synchronized void stop() {
        if (!running) {
            return;
        }

        // The traverser sees the cancel at its next isCancelled check. shutdown still runs
        // examiners that were already queued.
        fileTraverser.cancel();
        notifierThread.shutdown();

        running = false;
    }

    private void progressStarted() {
        final ProgressEvent progressEvent = new ProgressEvent(this, "");
        callback.progressStarted(progressEvent);
    }

    private void progressEnded() {
        final ProgressEvent progressEvent = new ProgressEvent(this, "");
        callback.progressEnded(progressEvent);
    }

    private void updateStatus(File folder, int totalNumberOfCheckedFolders) {
        final ProgressEvent progressEvent = new ProgressEvent(this, -1.0F,
            "Searching in: " + folder.getAbsolutePath(),
            0);
        callback.progressUpdated(progressEvent);
    }

    private class FileTraverser implements Runnable {

        private final File root;
        private final boolean recursively;
        private final ImportParameters params;
        private final FileFilter fileFilter;

        private int numberOfCheckedFolders;

        private boolean canceled;

        public FileTraverser(
            File rootFolder, boolean includeSubfolders, ImportParameters params,
            boolean enableFileFilter
        ) {
            this.root = rootFolder;
            this.recursively = includeSubfolders;
            this.params = params;
            fileFilter = enableFileFilter ? JitterPackConstants.FILE_FILTER : null;
        }

        @Override
        public void run() {
            // If the search is cancelled during traversal, progressEnded is never sent.
            if (isCancelled()) return;

            progressStarted();

            traverseFileTree(root);

            if (isCancelled()) return;

            // Waits up to 10 seconds for queued examiners so their finds arrive before
            // progressEnded. After the timeout, progressEnded is sent anyway.
            waitForNotifierThread();

            progressEnded();
        }

        private void waitForNotifierThread() {
            notifierThread.shutdown();
            try {
                notifierThread.awaitTermination(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag that awaitTermination cleared.
                Thread.currentThread().interrupt();
                e.printStackTrace();
            }
        }

        private void traverseFileTree(File rootFolder) {
            if (isCancelled()) return;

            // The count includes the root folder.
            ++numberOfCheckedFolders;
            updateStatus(rootFolder, numberOfCheckedFolders);

            final Folder folder = new Folder(rootFolder);

            // Subfolders are collected and searched only after every file here is checked. The
            // list is created on the first subfolder, so folders without any allocate nothing.
            List<File> subfolders = null;
            for (final File file : folder.listFiles(fileFilter)) {
                if (file.isDirectory()) {
                    if (recursively) {
                        if (subfolders == null) {
                            subfolders = new ArrayList<File>();
                        }
                        subfolders.add(file);
                    }
                } else {
                    try {
                        checkFile(file);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Cancellation is checked after each entry, so a large folder stops part way
                // through.
                if (isCancelled()) return;
            }

            if (subfolders != null) {
                for (final File subfolder : subfolders) {
                    if (isCancelled()) return;
                    traverseFileTree(subfolder);
                }
            }
        }

        /**
         * Synchronized so a cancel made from stop's thread is visible to the traversal thread.
         */
        public synchronized void cancel() {
            canceled = true;
        }

        public synchronized boolean isCancelled() {
            return canceled;
        }

        private void checkFile(File file) throws IOException {
            if (EncryptionChecker.isPossibleEncryptedJitterPack(file) && params.getPassword() == null) {
                // Without a password the descriptor cannot be read, so report it as an unknown encrypted Jitterpak
                final JitterPack jitterPack = new JitterPack(file, JitterPackDescriptor.UNKNOWN_ENCRYPTED);
                callback.locatedJitterPack(jitterPack);
            }
            // A null result means the file is not a Jitterpak. Otherwise its creation version is
            // handed to the examiner.
            VersionInfo versionInfo = JitterPackUtils.isPossibleJitterPack(file, params);
            if (versionInfo != null) {
                examinePossibleJitterPack(file, params, versionInfo);
            }
        }

        private void examinePossibleJitterPack(
            File file, ImportParameters params, VersionInfo versionInfo
        ) {
            final FileExaminer fileExaminer
                = new FileExaminer(file, params, versionInfo.createdIn());

            // Examination is queued on the notifier executor so the traversal does not wait for
            // it.
            notifierThread.submit(fileExaminer);
        }

    }

    /**
     * Builds the pack on the notifier thread; a null result from createFromFileSilently is not
     * reported.
     */
    private class FileExaminer implements Runnable {

        private final File file;
        private final ImportParameters params;
        private final Version version;

        public FileExaminer(File file, ImportParameters params, Version version) {
            this.file = file;
            this.params = params;
            this.version = version;
        }

        @Override
        public void run() {
            final JitterPack jitterPack =
                JitterPackUtils.createFromFileSilently(file, version, params);

            if (jitterPack != null) {
                callback.locatedJitterPack(jitterPack);
            }
        }

    }

}

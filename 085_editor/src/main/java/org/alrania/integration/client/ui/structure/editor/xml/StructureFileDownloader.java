/*
 * Fetches the structure folder list from the server in a background job and loads it into the
 * StructureFileSelectionModel. startDownload marks the model busy and clears its files. Under the
 * object's lock it then cancels any running job and submits a new one, so only one job is recorded
 * at a time. The job's callback clears the busy flag on error, on cancel and after storing
 * results. On success it also reselects, by path, the file last passed to setCurrentFile.
 */
package org.alrania.integration.client.ui.structure.editor.xml;

import com.google.common.base.Optional;

import java.util.Collection;

import org.alrania.application.ui.job.UiJob;
import org.alrania.integration.client.mapping.serverapi.xml.GetXmlStructureFilesCallback;
import org.alrania.integration.client.mapping.serverapi.xml.XmlInfoProvider;
import org.alrania.integration.client.server.AbstractServerCallback;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.filetransfer.client.ServerFileFolder;

public final class StructureFileDownloader {

    private final StructureFileSelectionModel model;
    private final XmlInfoProvider serverApi;
    private Job currentJob;
    /**
     * Volatile because it is set by callers and read later, in the callback, when results arrive.
     * Absent means nothing is reselected.
     */
    private volatile Optional<String> currentFilePath = Optional.absent();

    public StructureFileDownloader(StructureFileSelectionModel model, XmlInfoProvider serverApi) {
        this.model = model;
        this.serverApi = serverApi;
    }

    public void setCurrentFile(String filePath) {
        // Guava's Optional.of rejects null, so a null path throws NullPointerException here.
        this.currentFilePath = Optional.of(filePath);
    }

    public void startDownload() {
        model.setBusy(true);
        model.clearAvailableFiles();
        synchronized (this) {
            // The lock makes cancel-and-replace one step, so two overlapping calls cannot both
            // leave a job recorded.
            cancel();
            currentJob = new Job();
            currentJob.submit();
        }
    }

    public void cancel() {
        synchronized (this) {
            if (currentJob != null) {
                currentJob.cancel();
                currentJob = null;
            }
        }
    }

    private class Job extends UiJob {

        private final Callback callback;

        public Job() {
            super("Downloading a list of available JSON structures");
            callback = new Callback();
            setBlockUntilDone(true);
            setUncaughtExceptionHandler(callback);
        }

        protected void runImpl() throws InterruptedException {
            serverApi.getXmlStructureFiles(callback);
        }

        private class Callback extends AbstractServerCallback implements GetXmlStructureFilesCallback {

            @Override
            public void caught(Throwable exception) {
                try {
                    // The busy flag is cleared in finally, so it is reset even if the base
                    // handling throws.
                    super.caught(exception);
                } finally {
                    model.setBusy(false);
                }
            }

            public void cancelled() {
                model.setBusy(false);
            }

            public void structureFilesRetrieved(ServerInfo serverInfo, Collection<ServerFileFolder> folders) {
                // Results that arrive after cancellation are dropped and the model is left
                // untouched.
                if (isCancelled()) {
                    return;
                }

                try {
                    model.setAvailableFolders(folders);
                    // This runs after the folders are set, because the path lookup searches the
                    // new folders' files.
                    if (currentFilePath.isPresent()) {
                        model.setSelectedServerFileFromPath(currentFilePath.get());
                    }
                } finally {
                    model.setBusy(false);
                }
            }

        }

    }

}

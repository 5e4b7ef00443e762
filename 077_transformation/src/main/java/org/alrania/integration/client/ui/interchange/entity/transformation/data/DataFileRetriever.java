/*
 * Supplies a transformation data file to a receiver, taking it from the local file store when it
 * is held there and otherwise downloading it from the server in a UI job and adding it to the
 * store. Reads and writes of the store are synchronized on the store object, so the files info
 * that is checked and the file that is fetched come from one consistent state. Every outcome
 * reaches the receiver as a Result: success with the file, canceled, or failed, where a failure
 * also says whether the file was unknown.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.data;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.job.ResultProducingUiJob;
import org.alrania.integration.debug.client.file.DataFile;
import org.alrania.integration.debug.client.file.DataFileIdentifier;
import org.alrania.integration.debug.client.file.DataFilesInfo;
import org.alrania.integration.debug.serverapi.DataFileProvider;
import org.alrania.integration.debug.serverapi.DownloadDataFileCallback;
import org.alrania.system.callback.Receiver;
import org.alrania.util.id.KongaGuid;

final class DataFileRetriever {

    private final TransformationFileStore localFiles;
    private final DataFileProvider downloader;

    public DataFileRetriever(TransformationFileStore localFiles, DataFileProvider downloader) {
        this.localFiles = localFiles;
        this.downloader = downloader;
    }

    public void retrieveDataFile(DataFileIdentifier fileId, Receiver<Result> receiver) {
        KongaGuid guid;
        TransformationDataFile dataFile;
        synchronized (localFiles) {
            DataFilesInfo currentInfo = localFiles.getCurrentFilesInfo();
            // A missing files info, or one that does not list the identifier, marks the file as
            // unknown, and the receiver is told at once without a download.
            if (currentInfo == null || !currentInfo.contains(fileId)) {
                receiver.handle(Result.error(true));
                return;
            }
            // The guid is read under the same lock, so the download targets the files info that
            // listed the identifier.
            guid = currentInfo.getGuid();
            dataFile = localFiles.getFile(fileId);
        }
        // NULL means the store lists the identifier but holds no local copy yet.
        if (dataFile == TransformationDataFile.NULL) {
            downloadFile(guid, fileId, receiver);
        }
        else {
            receiver.handle(Result.success(dataFile));
        }
    }

    private void downloadFile(KongaGuid guid, DataFileIdentifier fileId,
            Receiver<Result> receiver) {
        Downloader downloader = new Downloader(guid, fileId);
        downloader.setResultReceiver(receiver);
        downloader.submit();
    }

    private class Downloader extends ResultProducingUiJob<Result> implements
            DownloadDataFileCallback {

        private final KongaGuid guid;
        private final DataFileIdentifier fileId;

        public Downloader(KongaGuid guid, DataFileIdentifier fileId) {
            super("Downloading a requested data file from the server.");
            this.guid = guid;
            this.fileId = fileId;
            // The submitter blocks until the job is done, and uncaught exceptions go to caught,
            // which reports a failure with unknownFile false.
            setBlockUntilDone(true);
            setUncaughtExceptionHandler(this);
        }

        @Override
        protected void runImpl() throws InterruptedException {
            // The provider reports back through this object's callback methods, and each of them
            // sets the job result.
            downloader.downloadDataFile(guid, fileId, this);
        }

        @Override
        protected void onJobCancelled() {
            cancelled();
        }

        public void caught(Throwable error) {
            ErrorLog.attention(DataFileRetriever.class, null, error);
            resultWasComputed(Result.error(false));
        }

        public void cancelled() {
            resultWasComputed(Result.canceled());
        }

        public void fileWasDownloaded(DataFileIdentifier fileId, DataFile file) {
            // Once the file has arrived, the job can no longer be cancelled or interrupted, so the
            // store update below is not cut short.
            setCanBeCancelled(false);
            setMayBeInterrupted(false);

            TransformationDataFile dataFile = TransformationDataFile.NULL;
            synchronized (localFiles) {
                // If the store has no current files info when the file arrives, the file is not
                // added and the request ends as canceled rather than failed.
                if (localFiles.getCurrentFilesInfo() != null) {
                    dataFile = localFiles.addDataFile(guid, fileId, file);
                }
            }
            if (dataFile == TransformationDataFile.NULL) {
                cancelled();
            }
            else {
                resultWasComputed(Result.success(dataFile));
            }
        }
    }

    /**
     * A success holds a non-NULL file with all flags false, a cancellation has only canceled set,
     * and a failure has failed set, with unknownFile true only for an identifier the store did not
     * list.
     */
    public static final class Result {

        public final TransformationDataFile dataFile;
        public final boolean canceled;
        public final boolean unknownFile;
        public final boolean failed;

        private static Result canceled() {
            return new Result(TransformationDataFile.NULL, true, false, false);
        }

        private static Result error(boolean unknownFile) {
            return new Result(TransformationDataFile.NULL, false, true, unknownFile);
        }

        private static Result success(TransformationDataFile dataFile) {
            return new Result(dataFile, false, false, false);
        }

        /**
         * Here failed comes before unknownFile, the reverse of the field order, so error(true)
         * sets both failed and unknownFile.
         */
        private Result(TransformationDataFile dataFile, boolean canceled, boolean failed,
                boolean unknownFile) {
            this.dataFile = dataFile;
            this.canceled = canceled;
            this.failed = failed;
            this.unknownFile = unknownFile;
        }
    }
}

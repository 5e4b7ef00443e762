/*
 * Opens operation result files. openFile picks a way to get a local copy of the file, wraps it in
 * a FileParser, and runs that through a ViewResultFileWorker under the current wait service, which
 * hands the ResultFileSummary to the receiver. A file already on the client is used directly;
 * otherwise a downloader is used if a downloader factory was enabled; otherwise an error alert is
 * shown and nothing runs. Both setters change state that openFile reads, so they only affect files
 * opened after they are called.
 */
package org.alrania.integration.activity.ui.files;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.io.File;
import java.util.concurrent.Callable;

import org.alrania.application.ui.NonBlockingAlert;
import org.alrania.integration.activity.client.files.ResultFileParser;
import org.alrania.integration.activity.client.files.ResultFileSummary;
import org.alrania.integration.activity.client.files.StatusFileDownloaderFactory;
import org.alrania.integration.common.server.file.OperationFile;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.wait.WaitService;
import org.alrania.util.csv.CSVParams;

public final class DefaultOperationFileController implements OperationFileController {

    private final CSVParams csvParams;
    /**
     * Stays WaitService.NONE until setWaitService is called; the setter rejects null, so this
     * field is never null.
     */
    private WaitService waitService = WaitService.NONE;
    /**
     * Absent means a file missing on the client cannot be opened; enableDownloadOfRemoteFiles
     * makes it present. It is only consulted when the file does not exist locally.
     */
    private Optional<StatusFileDownloaderFactory> remoteFileDownloaderFactory =
        Optional.absent();

    /**
     * File parsing parameters.
     *
     * @param   csvParams
     *          CSV parameters; must not be {@code null}
     *
     * @throws  NullPointerException
     *          if {@code csvParams} is {@code null}
     */
    public DefaultOperationFileController(CSVParams csvParams) {
        this.csvParams = Preconditions.checkNotNull(csvParams);
    }

    public void enableDownloadOfRemoteFiles(StatusFileDownloaderFactory factory) {
        remoteFileDownloaderFactory = Optional.of(factory);
    }

    public void setWaitService(WaitService waitService) {
        this.waitService = Preconditions.checkNotNull(waitService);
    }

    @Override
    public void openFile(OperationFile opFile, Receiver<ResultFileSummary> whenParsed) {
        Callable<File> localFileProducer = createLocalFileProducer(opFile);
        // Null means an error alert was already shown, so no worker starts and whenParsed is not
        // called from here.
        if (localFileProducer == null)
            return;

        Callable<ResultFileSummary> parser
            = new FileParser(opFile, localFileProducer);

        new ViewResultFileWorker(parser, whenParsed).executeWithWaitService(waitService);
    }

    private Callable<File> createLocalFileProducer(final OperationFile opFile) {
        if (opFile.existsLocally()) {
            return new Callable<File>() {
                @Override
                public File call() throws Exception {
                    return opFile.asLocalFile();
                }
            };
        } else if (remoteFileDownloaderFactory.isPresent()) {
            return remoteFileDownloaderFactory.get().newDownloader(opFile);
        } else {
            NonBlockingAlert.error("The file " + opFile.asLocalFile().getAbsolutePath()
                    + " does not exist on the local client." +
                    " This version does not support accessing remote files.",
                    "Not Supported");
            return null;
        }
    }

    private class FileParser implements Callable<ResultFileSummary> {

        private final OperationFile opFile;
        private final Callable<File> localFileProducer;

        public FileParser(OperationFile opFile,
                          Callable<File> localFileProducer) {
            this.opFile = opFile;
            this.localFileProducer = localFileProducer;
        }

        @Override
        public ResultFileSummary call() throws Exception {
            File localFile = localFileProducer.call();
            // A null file from the producer ends parsing with a null summary rather than an
            // exception.
            if (localFile == null) {
                return null;
            }
            return new ResultFileParser(localFile, opFile.getEncoding(),
                    csvParams).call();
        }
    }
}

package org.alrania.integration.client.connect.db2xml.wizard;

import com.google.common.base.Charsets;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;
import com.google.common.io.Files;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.alrania.application.appdir.ApplicationTempFolder;
import org.alrania.application.filestore.FileCollisionResolver;
import org.alrania.application.filestore.FileStoreException;
import org.alrania.integration.client.mapping.serverapi.xml.GetXmlStructureFilesCallback;
import org.alrania.integration.client.mapping.serverapi.xml.XmlInfoProvider;
import org.alrania.integration.client.server.IntegrationServer;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.filetransfer.client.ServerFile;
import org.alrania.integration.filetransfer.client.ServerFileFolder;
import org.alrania.integration.filetransfer.client.ServerFileUploadResult;
import org.alrania.integration.filetransfer.client.upload.xsd.XsdFileStore;
import org.alrania.integration.filetransfer.serverapi.UploadServerFileCallback;
import org.alrania.ui.wait.WaitLock;
import org.alrania.ui.wait.WaitService;
import org.alrania.util.crypto.DigestUtils;

/**
 * Completes the actions on the "Generate XSD" page.
 */
final class GenerateXsdPageCompleter {

    private final XsdGeneratorModel model;
    private final XsdFileStore xsdFiles;
    private final WaitService waitService;
    /**
     * One worker thread. The download and upload jobs run there one after the other while start()
     * blocks on each result.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(1);
    /**
     * Counted down once, at the end of start() or by cancel() while a job is running.
     * waitUntilDone blocks until then.
     */
    private final CountDownLatch latch = new CountDownLatch(1);
    private Future<?> currentJob;
    /**
     * Set only when an identical file is already on the server or the upload reported success.
     * isSuccess also requires that nothing canceled.
     */
    private volatile boolean success;
    private volatile boolean canceled;
    
    /**
     * Creates the completer.
     * @param model the page's model.
     * @param xsdFiles the handle to an XSD file store.
     * @param waitService the wait service to use.
     */
    public GenerateXsdPageCompleter(XsdGeneratorModel model,
                                    XsdFileStore xsdFiles,
                                    WaitService waitService) {
        this.model = model;
        this.xsdFiles = xsdFiles;
        this.waitService = waitService;
    }

    /**
     * Cancels the operation.
     */
    public void cancel() {
        canceled = true;
        // When the conflict handler cancels, no job is current, so only the flag is set and
        // start() still releases the latch.
        if (currentJob != null) {
            currentJob.cancel(true);
            latch.countDown();
        }
    }

    /**
     * Waits for the operation to complete.
     * @throws InterruptedException if this thread is interrupted.
     */
    public void waitUntilDone() throws InterruptedException {
        latch.await();
    }

    /**
     * @return {@code true} if this operation was completed successfully.
     */
    public boolean isSuccess() {
        return !canceled && success;
    }

    /**
     * Starts the operations.
     */
    public void start() {
        // Held for the whole operation and released in the finally block on every path.
        WaitLock waitLock = waitService.startWait();

        try {
            XsdDownloader downloader = new XsdDownloader();
            Future<Collection<ServerFileFolder>> downloadJob = executor.submit(downloader);
            currentJob = downloadJob;
            Collection<ServerFileFolder> folders = downloadJob.get();
            currentJob = null;
            // Null folders means no listing arrived. Then nothing is written and success stays
            // false.
            if (folders != null && !canceled) {
                // A file matching both name and MD5 skips the conflict check and the upload, but
                // is still added to the local file store.
                boolean alreadyExists = doesFileAlreadyExistOnServer(folders);
                if (!alreadyExists) {
                    checkNameConflict(folders);
                }
                if (!canceled) {
                    File file = writeToFileStore();
                    if (alreadyExists) {
                        success = true;
                    } else {
                        ServerFileFolder folder;
                        // With no folders the upload gets a null folder; otherwise the first
                        // folder in iteration order is used.
                        if (folders.isEmpty()) {
                            folder = null;
                        } else {
                            folder = Iterables.get(folders, 0);
                        }
                        XsdUploader uploader = new XsdUploader(folder, file);
                        Future<Boolean> future = executor.submit(uploader);
                        currentJob = future;
                        success = future.get();
                        currentJob = null;
                    }
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (CancellationException e) {
            // cancel() already set the flag, so success is reported as false.
        } catch (ExecutionException e) {
            // Failures are only printed; success stays false, so the page refuses to move forward.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (FileStoreException e) {
            e.printStackTrace();
        } finally {
            waitLock.release();
            latch.countDown();
        }
    }
    
    /**
     * Checks to see if the schema already exists on the server.
     * @param folders the folders that we might upload files into.
     * @return {@code true} if the schema file already exists on the server.
     */
    private boolean doesFileAlreadyExistOnServer(Collection<ServerFileFolder> folders) {
        // A server file with the same name but different content does not count as existing. It
        // falls through to the name-conflict check.
        String md5 = DigestUtils.getMd5DigestAsHexString(model.getContent());
        String fileName = model.getFileName();
        for (ServerFileFolder folder : folders) {
            ServerFile serverFile = folder.getFile(fileName); // TODO: case sensitivity?
            if (serverFile != null && md5.equals(serverFile.getMD5())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks to see if the user-provided file name is fit for use and
     * resolves any conflicts that may exist.
     * @param folders the folders that we might upload files into.
     */
    private void checkNameConflict(Collection<ServerFileFolder> folders) {
        // Names are lower-cased so the check ignores case: "Orders.xsd" conflicts with
        // "orders.XSD".
        Set<String> names = Sets.newHashSet();
        for (ServerFileFolder folder : folders) {
            for (ServerFile file : folder.allFiles()) {
                names.add(file.getName().toLowerCase());
            }
        }
        checkNameConflict(names);
    }
    
    /**
     * NEW_NAME repeats the check against the same names until the name is free, or the user
     * overwrites or cancels.
     */
    private void checkNameConflict(Set<String> names) {
        if (names.contains(model.getFileName().toLowerCase())) {
            FileNameConflictHandler handler = new FileNameConflictHandler(model);
            FileNameConflictHandler.Resolution resolution = handler.resolveConflict();
            switch (resolution) {
            case CANCEL:
                cancel();
                return;
            case NEW_NAME:
                checkNameConflict(names);
                return;
            case OVERWRITE:
                return;
            default:
                throw new RuntimeException("Unexpected conflict resolution: " + resolution);
            }
        }
    }

    /**
     * Writes the generated XSD file to the file store.
     * @return the file we wrote.
     * @throws IOException if an I/O error occurs.
     * @throws FileStoreException if the file store reports an error.
     */
    private File writeToFileStore() throws IOException, FileStoreException {
        // A new folder for each run lets the temp file keep the model's file name exactly.
        File tempDir = ApplicationTempFolder.newLikelyUniqueFolder("xsd", true);
        File tempFile = new File(tempDir, model.getFileName());
        Files.write(model.getContent(), tempFile, Charsets.UTF_8);
        // REPLACE_EXISTING overwrites a same-named file already in the local store.
        xsdFiles.addFile(
                tempFile.getAbsolutePath(),
                model.getFileName(),
                null,
                FileCollisionResolver.REPLACE_EXISTING);
        return tempFile;
    }
    
    /**
     * Gets all of the possible target folders for the XSD file.
     */
    private static class XsdDownloader implements Callable<Collection<ServerFileFolder>>, GetXmlStructureFilesCallback {

        /**
         * Stays null unless structureFilesRetrieved is called.
         */
        private Collection<ServerFileFolder> folders;

        @Override
        public Collection<ServerFileFolder> call() throws Exception {
            IntegrationServer server = IntegrationServer.getInstance();
            XmlInfoProvider xmlInfo = server.getServerCall(XmlInfoProvider.class);
            // folders is read as soon as this returns, so only a listing delivered by then is
            // seen. Errors and cancellation leave it null.
            xmlInfo.getXmlStructureFiles(this);
            return folders;
        }

        @Override
        public void caught(Throwable throwable) {
            // ok
        }

        @Override
        public void cancelled() {
            // ok
        }

        @Override
        public void structureFilesRetrieved(ServerInfo info, Collection<ServerFileFolder> structureFiles) {
            folders = structureFiles;
        }
    }
    
    /**
     * Uploads the generated XSD file to the server.
     */
    private static class XsdUploader implements Callable<Boolean>, UploadServerFileCallback {

        private final ServerFileFolder folder;
        private final File file;
        /**
         * Only fileWasUploaded sets this; errors and cancellation leave it false.
         */
        private volatile boolean success;

        public XsdUploader(ServerFileFolder folder, File file) {
            this.folder = folder;
            this.file = file;
        }
        
        @Override
        public Boolean call() throws Exception {
            IntegrationServer server = IntegrationServer.getInstance();
            XmlInfoProvider xmlInfo = server.getServerCall(XmlInfoProvider.class);
            xmlInfo.uploadFile(file, folder, null, this);
            return success;
        }

        @Override
        public void caught(Throwable throwable) {
            // ok
        }

        @Override
        public void cancelled() {
            // ok
        }

        @Override
        public void fileWasUploaded(ServerFileUploadResult result) {
            success = true;
        }
    }
}

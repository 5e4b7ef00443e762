/*
 * Keeps the page's tree mapper in step with the test data files in the data service's file store.
 * The constructor waits until the page has loaded, then activation registers the service listener
 * and a disposer and opens any files already in the store. Files are fetched through the retriever
 * as a chain of callbacks: source, then link, then target. Each callback stores its handle in one
 * of three shared fields and decides whether to go on. Displayers then load the opened files into
 * the tree mapper, asking the user first when the files are large and removing all test data if
 * the user declines.
 */
package org.alrania.integration.client.ui.interchange.entity.transformation.data;

import java.awt.EventQueue;
import java.io.File;
import java.io.IOException;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.window.AbstractWindowElementResource;
import org.alrania.application.ui.window.WindowElement;
import org.alrania.integration.client.ui.interchange.entity.transformation.data.DataFileRetriever.Result;
import org.alrania.integration.client.ui.interchange.entity.transformation.page.TransformationPage;
import org.alrania.integration.client.ui.interchange.entity.transformation.tree.TreeMapper;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.id.TransformationId;
import org.alrania.integration.data.structure.NoStructure;
import org.alrania.integration.debug.client.file.DataFileIdentifier;
import org.alrania.integration.debug.client.file.DataFileType;
import org.alrania.integration.debug.client.file.DataFilesInfo;
import org.alrania.integration.debug.serverapi.DataFileProvider;
import org.alrania.system.callback.Receiver;

/**
 * Manages the data files associated to the tree mapper.
 */
final class TransformationPageDataFileManager {

    /**
     * Only builds the manager; nothing is listened to or opened until the page runs its
     * post-loading jobs.
     */
    public static TransformationPageDataFileManager install(TransformationPage page,
            MappingTreeDataService dataService, DataFileProvider dataFileProvider) {

        return new TransformationPageDataFileManager(page, dataService, dataFileProvider);
    }

    /**
     * Decimal megabyte of 1,000,000 bytes; a 1,000,001-byte file needs confirmation when
     * confirmation is enabled.
     */
    private static final long LARGE_FILE_SIZE = 1000 * 1000L; // 1 MB

    private final TransformationPage page;
    private final MappingTreeDataService dataService;
    private final TransformationFileStore fileStore;
    private final MappingTreeDataServiceListener listener;
    private final DataFileRetriever fileRetriever;
    /**
     * Handles kept between retrieval callbacks and closing; null means none was retrieved or it
     * has been closed. They are written by receivers and cleared by the close methods, which
     * assert the event dispatch thread.
     */
    private TransformationDataFile sourceFile;
    private TransformationDataFile linkFile;
    private TransformationDataFile targetFile;

    private TransformationPageDataFileManager(TransformationPage page, MappingTreeDataService dataService,
            DataFileProvider dataFileProvider) {

        this.page = page;
        this.dataService = dataService;
        fileStore = dataService.getDataFileStore();
        fileRetriever = new DataFileRetriever(fileStore, dataFileProvider);
        // The service listener is wrapped in the EDT listener type; its handlers assert that they
        // run on the event dispatch thread.
        listener = new MappingTreeDataServiceEDTListener(new ServiceListener());

        // Before this job runs, no listener is registered, no disposer exists and no stored file
        // is opened.
        page.addPostPageLoadingJob(new Runnable() {
            @Override public void run() {
                activate();
            }
        });
    }

    private void activate() {
        listenToFileStore();
        registerCleanup();
        openExistingDataFiles();
    }

    private void listenToFileStore() {
        dataService.addListener(listener);
    }

    private void registerCleanup() {
        page.addResource(new Disposer());
    }

    private void openExistingDataFiles() {
        // The lock on the store covers reading the current files info and starting the first
        // retrieval. Stored files open from the source onward with large-file confirmation, but
        // without asking for attention.
        synchronized (fileStore) {
            DataFilesInfo fs = fileStore.getCurrentFilesInfo();
            if (fs != null) {
                TestFileOpener opener = new TestFileOpener(fs, true);
                opener.setConfirmDisplayOfLargeTestFiles(true);
                opener.start();
            }
        }
    }

    /**
     * A page with no window counts as closed; callbacks check this before starting further
     * retrievals or displays.
     */
    private boolean hasPageBeenClosed() {
        return page.getWindow() == null;
    }

    /**
     * Logs the failure and returns null, which callers treat as a file that could not be opened.
     */
    private File openDataFile(TransformationDataFile dataFile) {
        try {
            return dataFile.open();
        } catch (IOException e) {
            ErrorLog.attention(getClass(), "Could not open the requested Transformation data file.", e);
        }
        return null;
    }

    /**
     * Clears both the source field and the link and target fields, so a later chain starts from
     * empty handles.
     */
    private void closeOpenFiles() {
        assert EventQueue.isDispatchThread();

        closeSourceFile();
        closeTargetAndLinkFiles();
    }

    private void closeSourceFile() {
        close(sourceFile);
        sourceFile = null;
    }

    private void closeTargetAndLinkFiles() {
        assert EventQueue.isDispatchThread();

        close(linkFile);
        linkFile = null;

        close(targetFile);
        targetFile = null;
    }

    /**
     * Null-tolerant, so fields that were never retrieved can be passed directly.
     */
    private void close(TransformationDataFile dataFile) {
        if (dataFile != null) {
            dataFile.close();
        }
    }

    /** Attempts to open all data files. */
    private class TestFileOpener {
        /**
         * All three identifiers combine the files info's operation with this page's
         * transformation, and both trailing numbers are fixed at 1.
         */
        private final DataFileIdentifier sourceFileId;
        private final DataFileIdentifier linkFileId;
        private final DataFileIdentifier targetFileId;
        /**
         * When false, the chain begins at the link file and leaves the current source untouched.
         */
        private final boolean startWithSourceFile;
        private boolean askForAttention;
        private boolean confirmDisplayOfLargeTestFiles;

        public TestFileOpener(DataFilesInfo fs, boolean startWithSourceFile) {
            this.startWithSourceFile = startWithSourceFile;

            OperationId operationId = fs.getOperationId();
            TransformationId transformationId = page.getObject().getID();

            sourceFileId = new DataFileIdentifier(operationId, transformationId, DataFileType.SOURCE, 1, 1);
            linkFileId = new DataFileIdentifier(operationId, transformationId, DataFileType.LINK, 1, 1);
            targetFileId = new DataFileIdentifier(operationId, transformationId, DataFileType.TARGET, 1, 1);
        }

        public void setAskForAttention(boolean yes) {
            askForAttention = yes;
        }

        public void setConfirmDisplayOfLargeTestFiles(boolean yes) {
            confirmDisplayOfLargeTestFiles = yes;
        }

        public void start() {
            if (startWithSourceFile) {
                retrieveSourceFile();
            } else {
                retrieveLinkFile();
            }
        }

        /**
         * The handle is stored even when the result is cancelled or failed, so later closing still
         * releases it.
         */
        private void retrieveSourceFile() {
            fileRetriever.retrieveDataFile(sourceFileId, new Receiver<Result>() {
                @Override public void handle(Result result) {
                    assert EventQueue.isDispatchThread();

                    sourceFile = result.dataFile;
                    if (canContinueAfterSource(result)) {
                        retrieveLinkFile();
                    }
                }
            });
        }
    
        /**
         * canContinue ignores unknownFile. The NoStructure branch therefore matters only when the
         * result was cancelled or failed or the page has closed but the file is unknown. In that
         * case the chain goes on only if the transformation's input structure is NoStructure.
         */
        private boolean canContinueAfterSource(Result result) {
            if (canContinue(result)) {
                return true;
            } else if (result.unknownFile) {
                return page.getObject().getInputStructure() instanceof NoStructure;
            } else {
                return false;
            }
        }

        private void retrieveLinkFile() {
            fileRetriever.retrieveDataFile(linkFileId, new Receiver<Result>() {
                @Override public void handle(Result result) {
                    assert EventQueue.isDispatchThread();

                    linkFile = result.dataFile;
                    // A cancelled or failed link file ends the chain here, so the target file is
                    // never requested.
                    if (canContinue(result)) {
                        retrieveTargetFile();
                    } else {
                        handleLinkFileNotPresent();
                    }
                }

                // Falls back to showing the source data alone, and only when this chain began with
                // the source and the page still has a window.
                private void handleLinkFileNotPresent() {
                    if (startWithSourceFile && !hasPageBeenClosed()) {
                        File sourceDataFile = openSourceFileIfPresent();
                        if (sourceDataFile != null) {
                            new SourceDataDisplayer(sourceDataFile, confirmDisplayOfLargeTestFiles).start();
                        }
                    }
                }
            });
        }

        private boolean canContinue(Result result) {
            return !result.canceled && !result.failed && !hasPageBeenClosed();
        }
    
        private void retrieveTargetFile() {
            fileRetriever.retrieveDataFile(targetFileId, new Receiver<Result>() {
                @Override public void handle(Result result) {
                    assert EventQueue.isDispatchThread();

                    targetFile = result.dataFile;
                    // An unknown target still leads to display. Any other failure closes every
                    // held file, including the source.
                    if (canContinue(result) || result.unknownFile) {
                        openRetrievedFiles();
                    } else {
                        closeOpenFiles();
                    }
                }
            });
        }
    
        /**
         * Display proceeds if the source opened or there was no source to open (null or the NULL
         * constant). A source that failed to open blocks the link and target as well. The target
         * is opened only when the link opened. For example, if the link opens but the target
         * fails, the displayer gets a null target and closes both.
         */
        private void openRetrievedFiles() {
            assert EventQueue.isDispatchThread();

            File sourceDataFile = openSourceFileIfPresent();
            if (sourceDataFile != null || sourceFile == null || sourceFile == TransformationDataFile.NULL) {
                File linkDataFile = openDataFile(linkFile);
                File targetDataFile = linkDataFile != null ? openDataFile(targetFile) : null;
                new SourceAndTargetDataDisplayer(
                        sourceDataFile, linkDataFile, targetDataFile, confirmDisplayOfLargeTestFiles, askForAttention)
                        .start();
            }
        }

        private File openSourceFileIfPresent() {
            if (sourceFile == null) {
                return null;
            } else {
                return openDataFile(sourceFile);
            }
        }
    }

    /** Displays source data. Used when there's only source data available. */
    private class SourceDataDisplayer implements Receiver<Boolean> {
        /**
         * The opened file rather than the store handle, which the enclosing manager's field holds.
         */
        private final File sourceFile;
        private final boolean confirmLargeFile;

        /**
         * Constructor.
         *
         * @see TreeMapper#startWait()
         * @see TreeMapper#openSourceDataFile(File, int, int)
         */
        public SourceDataDisplayer(File sourceFile, boolean confirmLargeFile) {
            this.sourceFile = sourceFile;
            this.confirmLargeFile = confirmLargeFile;
        }

        /**
         * The page asks the user and reports the answer through handle.
         */
        public void start() {
            if (confirmLargeFile && sourceFile.length() > LARGE_FILE_SIZE) {
                page.confirmOpeningOfLargeTestFile(this);
            } else {
                displayData();
            }
        }

        /**
         * Offset 0 and count -1 match the no-sampling values the other displayer uses for the
         * source. stopWait sits in finally so a failed open doesn't leave the mapper waiting.
         */
        private void displayData() {
            TreeMapper treeMapper = page.getTreeMapper();
            treeMapper.startWait();
            try {
                treeMapper.openSourceDataFile(sourceFile, 0, -1);
            } finally {
                treeMapper.stopWait();
            }
        }

        /**
         * The answer triggers a later event-queue task that shows the data. A refusal closes the
         * source and removes all test data from the service.
         */
        @Override public void handle(Boolean responseFromUser) {
            if (responseFromUser) {
                EventQueue.invokeLater(new Runnable() {
                    @Override public void run() {
                        displayData();
                    }
                });
            } else {
                deleteAllFiles();
            }
        }

        private void deleteAllFiles() {
            closeSourceFile();
            dataService.removeAllTestData();
        }
    }

    /**
     * Shows whichever of the source and the link-and-target pair opened, with sampling options
     * derived from the link file.
     */
    private class SourceAndTargetDataDisplayer implements Receiver<Boolean> {
        private final File sourceFile;
        private final File linkFile;
        private final File targetFile;
        private final boolean askUserToConfirm;
        private final boolean askForAttentionWhenDone;

        /**
         * Constructor.
         *
         * @see TreeMapper#startWait()
         * @see TreeMapper#openSourceDataFile(File, int, int)
         */
        public SourceAndTargetDataDisplayer(File sourceFile, File linkFile,
                File targetFile, boolean confirmLargeFile, boolean askForAttentionWhenDone) {

            this.sourceFile = sourceFile;
            this.linkFile = linkFile;
            this.targetFile = targetFile;
            // The sum counts all three files, so 400,000 + 300,000 + 400,000 bytes = 1,100,000
            // asks the user even though each file is under the limit.
            if (confirmLargeFile) {
                askUserToConfirm = calculateSize(sourceFile, linkFile, targetFile) > LARGE_FILE_SIZE;
            } else {
                askUserToConfirm = false;
            }
            this.askForAttentionWhenDone = askForAttentionWhenDone;
        }

        private long calculateSize(File... files) {
            long size = 0;
            for (File file : files) {
                if (file != null) {
                    size += file.length();
                }
            }
            return size;
        }

        public void start() {
            if (askUserToConfirm) {
                page.confirmOpeningOfLargeTestFile(this);
            } else {
                displayData();
            }
        }

        private void displayData() {
            TreeMapper treeMapper = page.getTreeMapper();
            treeMapper.startWait();
            boolean anyDataDisplayed = false;
            try {
                // Indices 0 and 1 go to the source and indices 2 to 4 to the target.
                int[] samplingOptions = preProcessLinkFile(treeMapper);

                // Check to see if the source file was openable.
                if (sourceFile != null) {
                    treeMapper.openSourceDataFile(
                            sourceFile, samplingOptions[0], samplingOptions[1]);
                    anyDataDisplayed = true;
                }

                // Check to see if the link and target files were openable.
                if (linkFile != null && targetFile != null) {
                    treeMapper.openTargetDataFile(targetFile, linkFile,
                            samplingOptions[2], samplingOptions[3], samplingOptions[4]);
                    anyDataDisplayed = true;
                } else {
                    // Closes the link and target whenever either is missing, so no half of the
                    // pair stays open.
                    closeTargetAndLinkFiles();
                }

                // The page asks for attention only if something was shown, which by the attention
                // flag means service-triggered openings.
                if (anyDataDisplayed && askForAttentionWhenDone) {
                    page.askForAttention();
                }
            } finally {
                treeMapper.stopWait();
            }
        }

        private int[] preProcessLinkFile(TreeMapper treeMapper) {
            if (linkFile != null) {
                return treeMapper.preprocessLinkFile(linkFile);
            } else {
                // the following values turn off sampling
                // sampling only makes sense if there's a link file
                return new int[] { 0, -1, 0, -1, 0 };
            }
        }

        /**
         * A refusal closes all three handles and removes all test data, not just the large files.
         */
        @Override public void handle(Boolean responseFromUser) {
            if (responseFromUser) {
                EventQueue.invokeLater(new Runnable() {
                    @Override public void run() {
                        displayData();
                    }
                });
            } else {
                deleteAllFiles();
            }
        }

        private void deleteAllFiles() {
            closeOpenFiles();
            dataService.removeAllTestData();
        }
    }

    /**
     * Runs when the page's window element is disposed. It closes the files, unregisters the
     * listener and then removes the stored test data unless the remember preference is set.
     */
    private class Disposer extends AbstractWindowElementResource {

        public void dispose(WindowElement sender) {
            closeOpenFiles();
            removeListener();
            deleteTestFilesIfNeeded();
        }

        private void removeListener() {
            dataService.removeListener(listener);
        }

        private void deleteTestFilesIfNeeded() {
            boolean rememberTestData = RememberTreeMapperTestDataPreference.get();
            if (!rememberTestData) {
                dataService.removeAllTestData();
            }
        }
    }

    /**
     * Turns file-store events into tree-mapper updates and new retrieval chains.
     */
    private class ServiceListener implements MappingTreeDataServiceListener {
        @Override public void allDataRemoved() {
            page.getTreeMapper().removeSourceAndTargetData();
            closeOpenFiles();
        }

        @Override public void targetDataRemoved() {
            page.getTreeMapper().removeTargetData();
            closeTargetAndLinkFiles();
        }

        /**
         * The files info is not used; the identifier comes from the load-source form for this
         * transformation.
         */
        @Override public void loadSourceDataAvailable(DataFilesInfo fs) {
            openSourceFile();
        }

        private void openSourceFile() {
            assert EventQueue.isDispatchThread();

            if (hasPageBeenClosed()) {
                return;
            }

            DataFileIdentifier identifier =
                DataFileIdentifier.forLoadSource(page.getObject().getID());
            // Unlike the chained opener, this shows the source at once with no large-file
            // confirmation.
            fileRetriever.retrieveDataFile(identifier, new Receiver<Result>() {
                @Override public void handle(Result result) {
                    sourceFile = result.dataFile;
                    if (!result.canceled && !result.failed) {
                        File sourceDataFile = openDataFile(sourceFile);
                        if (sourceDataFile != null) {
                            page.getTreeMapper().openSourceDataFile(sourceDataFile, 0, -1);
                            page.askForAttention();
                        }
                    }
                }
            });
        }

        @Override public void testTransformationDataAvailable(DataFilesInfo fs) {
            // The current link and target are closed first so the new pair replaces them, while
            // the displayed source stays.
            closeTargetAndLinkFiles();
            openTargetAndLinkFile(fs);
        }

        private void openTargetAndLinkFile(DataFilesInfo fs) {
            assert EventQueue.isDispatchThread();

            if (hasPageBeenClosed()) {
                return;
            }

            TestFileOpener opener = new TestFileOpener(fs, false);
            opener.setAskForAttention(true);
            opener.start();
        }

        @Override public void testOperationDataAvailable(DataFilesInfo fs) {
            openTestOperationFiles(fs);
        }

        private void openTestOperationFiles(DataFilesInfo fs) {
            assert EventQueue.isDispatchThread();

            if (hasPageBeenClosed()) {
                return;
            }

            // Operation test data restarts the full chain from the source and asks for attention
            // once shown.
            TestFileOpener opener = new TestFileOpener(fs, true);
            opener.setAskForAttention(true);
            opener.start();
        }
    }
}

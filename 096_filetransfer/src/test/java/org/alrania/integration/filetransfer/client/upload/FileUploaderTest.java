/*
 * Drives FileUploader against a fake upload server and a fake client. The server logs each upload
 * with its parent path, reports types.xsd missing for order.xsd, and fails the file named by
 * failing. The client records a cancellation, an error and the list of completed files. Each test
 * supplies a RequiredFilesProvider and checks what was sent and how the upload ended: success
 * after the missing file is located, a stop at the first error in a batch, or cancellation when
 * the provider returns null.
 */
package org.alrania.integration.filetransfer.client.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.alrania.application.filestore.FileStore;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.filetransfer.client.ServerFile;
import org.alrania.integration.filetransfer.client.ServerFileFolder;
import org.alrania.integration.filetransfer.client.ServerFileUploadResult;
import org.alrania.integration.filetransfer.serverapi.FileUploadApi;
import org.alrania.integration.filetransfer.serverapi.UploadServerFileCallback;
import org.junit.Test;

public class FileUploaderTest {

    /**
     * Upload log in call order, as name under 'parentPath'.
     */
    private final List<String> sent = Lists.newArrayList();
    private ServerFile[] completed;
    private boolean cancelled;
    /**
     * Name of the file the fake server fails. While it is null, any error fails the test.
     */
    private String failing;
    private Throwable error;

    /** The server reports types.xsd missing for order.xsd; types.xsd itself needs nothing. */
    private final FileUploadApi server = new FileUploadApi() {
        public void uploadFile(File localFile, ServerFileFolder targetFolder, String parentPath,
                UploadServerFileCallback callback) {
            // The call is logged before its outcome, so a failing upload also appears in sent.
            sent.add(localFile.getName() + " under '" + parentPath + "'");
            if (localFile.getName().equals(failing)) {
                callback.caught(new IOException("disk full"));
                return;
            }
            // Only order.xsd reports a missing file; null means nothing is missing.
            String[] missing = localFile.getName().equals("order.xsd") ? new String[] { "types.xsd" } : null;
            // The uploaded file's server path is /srv/ plus its name, and a missing file is later
            // sent under that path, as in /srv/order.xsd.
            callback.fileWasUploaded(new ServerFileUploadResult(null, ServerFile.fromPath("/srv/" + localFile.getName()),
                    missing, Collections.<ServerFile>emptyList()));
        }
    };

    private final FileUploadClient client = new FileUploadClient() {
        public FileStore getFileStore() { return null; }
        public void fileWasUploaded(String filePath, ServerFile parentFile, ServerFileUploadResult result) {}
        public boolean isFileClearedForUpload(File file) { return true; }
        public void uploadCancelled() { cancelled = true; }
        public void handleError(Throwable caught) {
            // An error when no failure was set up is rethrown as an AssertionError, so it cannot
            // pass silently.
            if (failing == null) throw new AssertionError(caught);
            error = caught;
        }
        public void uploadComplete(ServerInfo info, ServerFile file, ServerFile[] uploaded) { completed = uploaded; }
        public boolean isAborted() { return false; }
    };

    /**
     * The upload starts from the relative path schemas/order.xsd.
     */
    private final FileUploader uploader = new FileUploader(server, client, new File("schemas", "order.xsd").getPath()) {
        protected FileUploadJob createUploadJob(FileUploadApi api, ServerFile parent, ImmutableList<File> files) {
            // The job is built from this uploader, the parent and the files.
            return new FileUploadJob("upload", this, parent, files);
        }
    };

    @Test
    public void filesTheServerReportsMissingAreLocatedAndSentUnderTheirParent() throws Exception {
        uploader.setRequiredFilesProvider(new RequiredFilesProvider() {
            public List<RequiredFiles> locateRequiredFiles(List<RequiredFiles> required, File startPath) {
                // The provider answers the first outstanding entry. It finds the missing file by
                // name under the start path and keeps the parent the server named.
                RequiredFiles outstanding = required.get(0);
                File located = new File(startPath, outstanding.getRequiredFiles().get(0).getName());
                return Lists.newArrayList(new RequiredFiles(outstanding.getParentFile(), Lists.newArrayList(located)));
            }
        });

        uploader.start();

        // order.xsd goes first with an empty parent path, and types.xsd follows under order.xsd's
        // server path.
        assertEquals(Lists.newArrayList("order.xsd under ''", "types.xsd under '/srv/order.xsd'"), sent);
        assertTrue(uploader.isSuccess());
        // completed holds both files, the one asked for and the one located.
        assertEquals(2, completed.length);
    }

    /**
     * The timeout turns a hang into a failure instead of a blocked test run.
     */
    @Test(timeout = 10000)
    public void anErrorOnTheFirstFileOfABatchEndsTheUpload() throws Exception {
        failing = "a.xsd";
        uploader.setRequiredFilesProvider(new RequiredFilesProvider() {
            public List<RequiredFiles> locateRequiredFiles(List<RequiredFiles> required, File startPath) {
                // The provider returns three files for one batch, and a.xsd, the first, fails.
                return Lists.newArrayList(new RequiredFiles(required.get(0).getParentFile(), Lists.newArrayList(
                        new File(startPath, "a.xsd"), new File(startPath, "b.xsd"), new File(startPath, "c.xsd"))));
            }
        });

        uploader.start();

        // b.xsd and c.xsd are never sent, so the batch stopped at its first error.
        assertEquals(Lists.newArrayList("order.xsd under ''", "a.xsd under '/srv/order.xsd'"), sent);
        assertNotNull(error);
        assertFalse(uploader.isSuccess());
        // uploadComplete is never called after the error.
        assertNull(completed);
    }

    @Test
    public void decliningToLocateMissingFilesCancelsTheUpload() throws Exception {
        uploader.setRequiredFilesProvider(new RequiredFilesProvider() {
            public List<RequiredFiles> locateRequiredFiles(List<RequiredFiles> required, File startPath) {
                // Returning null means the missing files were not located.
                return null;
            }
        });

        uploader.start();

        // The client is told the upload was cancelled, and uploadComplete is never called.
        assertTrue(cancelled);
        assertFalse(uploader.isSuccess());
        assertNull(completed);
    }
}

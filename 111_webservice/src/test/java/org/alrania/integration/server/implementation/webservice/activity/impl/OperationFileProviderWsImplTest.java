/*
 * Writes a result file into the server state of the BehindTheLogin rule under resultfiles/<guid>,
 * then calls OperationFileProviderWsImpl.downloadFile twice with the same local target. The first
 * call, for that guid, checks the gotFile answer and the copied bytes; the second, for a fresh
 * guid with nothing stored, checks the message handed to caught. The rule supplies the connection
 * (cpp) and the recording callbacks, and answer returns the arguments that the named callback
 * method received.
 */
package org.alrania.integration.server.implementation.webservice.activity.impl;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.alrania.integration.activity.serverapi.files.DownloadFileCallback;
import org.alrania.integration.activity.serverapi.files.DownloadFileRequest;
import org.alrania.integration.client.server.BehindTheLogin;
import org.alrania.integration.common.server.file.FileCategory;
import org.alrania.integration.common.server.file.OperationFile;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.util.id.KongaGuid;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The download of an operation's result file (plain HTTP with Basic authentication) through the
 * client's OperationFileProviderWsImpl against the integration server stand-in.
 */
public class OperationFileProviderWsImplTest {

    @Rule
    public BehindTheLogin login = new BehindTheLogin();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aResultFileIsDownloadedAndAMissingOneIsReported() throws Exception {
        KongaGuid guid = KongaGuid.createGuid();
        // The download looks the file up by guid, so the stored path must end in the same guid
        // later passed to file(guid); mkdirs ensures the folder exists before the write.
        File kept = login.state().file("resultfiles/" + guid);
        kept.getParentFile().mkdirs();
        Files.write(kept.toPath(), "Id,Error\n1,none\n".getBytes(StandardCharsets.UTF_8));
        File local = new File(folder.getRoot(), "result.csv");
        OperationFileProviderWsImpl files = new OperationFileProviderWsImpl(login.cpp());

        // The answer to gotFile carries the local file at index 0, which must be the target given
        // in the request.
        files.downloadFile(new DownloadFileRequest(file(guid), local), login.callback(DownloadFileCallback.class));
        assertEquals(local, login.answer("gotFile")[0]);
        assertEquals("Id,Error\n1,none\n", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));

        // A new random guid has no stored file, so this call reports through caught instead; local
        // is reused, but only the error message is checked.
        files.downloadFile(new DownloadFileRequest(file(KongaGuid.createGuid()), local), login.callback(DownloadFileCallback.class));
        assertEquals("The requested file no longer exists on the server. It might have been deleted by the Alrania Cleanup Service.",
                ((Throwable) login.answer("caught")[0]).getMessage());
    }

    /**
     * Builds the request's file description; only the guid changes between calls, and every other
     * argument is the same fixed value in both.
     */
    private static OperationFile file(KongaGuid guid) {
        return new OperationFile(new OperationId(), 1, FileCategory.SFDC_SUCCESS, guid, "success.csv", 16,
                StandardCharsets.UTF_8, 1, "");
    }
}

/*
 * Exercises the client's server administration calls against the server behind the BehindTheLogin
 * rule. One test uploads a configuration file and reads it back, expecting the text unchanged. The
 * other lists the server logs, writes an operation log into the rule's state, checks that the
 * operation listing filters by time window, and then downloads that log. Before each test,
 * ServerAdministrationWsImpl is rebuilt from login.cpp() and login.java().
 */
package com.alrania.integration.server.implementation.webservice.admin.server.impl;

import static org.junit.Assert.assertEquals;

import com.alrania.integration.client.admin.server.DownloadServerFileCallback;
import com.alrania.integration.client.admin.server.GetServerFileListCallback;
import com.alrania.integration.client.admin.server.ServerConfigurationFile;
import com.alrania.integration.client.admin.server.ServerFileLocator;
import com.alrania.integration.client.admin.server.UploadServerConfigurationFileCallback;
import com.alrania.integration.client.admin.server.ViewServerConfigurationFileCallback;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;

import org.alrania.integration.client.server.BehindTheLogin;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The server administration (configuration file, log files) through the client's
 * ServerAdministrationWsImpl against the integration server stand-in.
 */
public class ServerAdministrationWsImplTest {

    @Rule
    public BehindTheLogin login = new BehindTheLogin();
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ServerAdministrationWsImpl serverAdmin;

    @Before
    public void createServerAdmin() {
        serverAdmin = new ServerAdministrationWsImpl(login.cpp(), login.java());
    }

    @Test
    public void theConfigurationFileKeepsTheUploadedText() throws Exception {
        File conf = folder.newFile("server.conf");
        // The text has two lines, each ending in a newline, so the assertion also shows that line
        // breaks survive the upload and the read back.
        Files.write(conf.toPath(), "[Settings]\nPort=1234\n".getBytes(StandardCharsets.UTF_8));
        serverAdmin.uploadServerConfigurationFile(conf, login.callback(UploadServerConfigurationFileCallback.class));
        // The upload's answer is taken before the view, so the view reads the file that was just
        // uploaded.
        login.answer("fileWasUploaded");

        serverAdmin.viewServerConfigurationFile(login.callback(ViewServerConfigurationFileCallback.class));
        ServerConfigurationFile received = (ServerConfigurationFile) login.answer("configurationFileReceived")[0];
        assertEquals("[Settings]\nPort=1234\n", received.getContents());
    }

    @Test
    public void theServersLogFilesAreListedAndDownloaded() throws Exception {
        serverAdmin.listServerLogFiles(login.callback(GetServerFileListCallback.class));
        ServerFileLocator[] logs = (ServerFileLocator[]) login.answer("fileListRetrieved")[0];
        // Exactly one server log is expected before the test writes anything, at the path asserted
        // next.
        assertEquals(1, logs.length);
        assertEquals("logs/standin.log", logs[0].getPath());

        File operationLog = login.state().file("logs/operations/op1.log");
        // mkdirs creates logs/operations, which must exist before the write.
        operationLog.getParentFile().mkdirs();
        Files.write(operationLog.toPath(), "started".getBytes(StandardCharsets.UTF_8));
        // The window from the epoch to now contains the new file's modification time, so the one
        // log is listed.
        serverAdmin.listOperationLogFiles(new Date(0), new Date(), login.callback(GetServerFileListCallback.class));
        assertEquals(1, ((ServerFileLocator[]) login.answer("fileListRetrieved")[0]).length);
        // 86400000 ms is 24 × 60 × 60 × 1000, which is one day after the epoch. The log was just
        // written, so it falls outside this window and the listing is empty.
        serverAdmin.listOperationLogFiles(new Date(0), new Date(86400000), login.callback(GetServerFileListCallback.class));
        assertEquals(0, ((ServerFileLocator[]) login.answer("fileListRetrieved")[0]).length);

        serverAdmin.downloadServerFile("logs/operations/op1.log", login.callback(DownloadServerFileCallback.class));
        // The download arrives as a local File whose contents must equal the text written above.
        File downloaded = (File) login.answer("fileWasDownloaded")[0];
        assertEquals("started", new String(Files.readAllBytes(downloaded.toPath()), StandardCharsets.UTF_8));
    }
}

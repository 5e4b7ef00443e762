/*
 * Runs the server log console's list and download jobs against ServerAdministrationWsImpl, built
 * from the login rule's parts. Each job's result is read from the callback object that the rule
 * supplies. Each job is submitted, and the test waits up to ten seconds on its future before it
 * asks the rule for the arguments passed to the named callback method, so the answer is in place
 * when read. The first argument holds the file list or the downloaded copy.
 */
package com.alrania.integration.client.ui.admin.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.alrania.integration.client.server.BehindTheLogin;
import org.junit.Rule;
import org.junit.Test;

import com.alrania.integration.client.admin.server.DownloadServerFileCallback;
import com.alrania.integration.client.admin.server.GetServerFileListCallback;
import com.alrania.integration.client.ui.admin.file.DownloadServerFileJob;
import com.alrania.integration.client.admin.server.ServerFileLocator;
import com.alrania.integration.server.implementation.webservice.admin.server.impl.ServerAdministrationWsImpl;

/**
 * The server log console's calls (the list jobs of its Server Log, Operation Log and Debug Log
 * tabs, then the download of the chosen file) through the client's ServerAdministration against the integration server stand-in,
 * behind the login.
 */
public class ServerLogJobsTest {

    /**
     * As an instance field, a new rule is built for each test method; it supplies the server
     * parts, the state folder and the recording callbacks.
     */
    @Rule
    public BehindTheLogin login = new BehindTheLogin();

    @Test
    public void theServerLogIsListedAndRead() throws Exception {
        ServerAdministrationWsImpl serverAdmin = new ServerAdministrationWsImpl(login.cpp(), login.java());
        File log = login.state().file("logs/standin.log");
        // One known line is written into this file, and the test expects it to be the single file
        // listed.
        Files.write(log.toPath(), "engine started\n".getBytes(StandardCharsets.UTF_8));

        new DownloadServerLogFileListJob(serverAdmin, login.callback(GetServerFileListCallback.class))
            .submit().get(10, TimeUnit.SECONDS);
        ServerFileLocator[] logs = (ServerFileLocator[]) login.answer("fileListRetrieved")[0];
        assertEquals(1, logs.length);

        // Downloads the file by the path the list job returned, so the two jobs are exercised
        // together.
        new DownloadServerFileJob(logs[0].getPath(), serverAdmin, login.callback(DownloadServerFileCallback.class))
            .submit().get(10, TimeUnit.SECONDS);
        File copy = (File) login.answer("fileWasDownloaded")[0];
        // The stand-in adds a line for each request after what was there.
        assertTrue(new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8).startsWith("engine started\n"));
    }

    /** The Operation Log and Debug Log tabs' list jobs send no dates, which bound nothing. */
    @Test
    public void theOperationAndDebugLogsAreListedWithoutDates() throws Exception {
        ServerAdministrationWsImpl serverAdmin = new ServerAdministrationWsImpl(login.cpp(), login.java());
        // One file is written under each tab's folder; the parent folders are created first
        // because Files.write does not create them.
        for (String path : new String[] {"logs/operations/operation_20260101.log", "logs/debug/op_1.log"}) {
            File log = login.state().file(path);
            log.getParentFile().mkdirs();
            Files.write(log.toPath(), "received\n".getBytes(StandardCharsets.UTF_8));
        }
        new DownloadOperationLogFileListJob(serverAdmin, login.callback(GetServerFileListCallback.class))
            .submit().get(10, TimeUnit.SECONDS);
        // Both list jobs answer through the same callback method, so each answer is checked right
        // after its own job, before the next job runs.
        assertEquals("logs/operations/operation_20260101.log",
                ((ServerFileLocator[]) login.answer("fileListRetrieved")[0])[0].getPath());
        new DownloadDebugLogFileListJob(serverAdmin, login.callback(GetServerFileListCallback.class))
            .submit().get(10, TimeUnit.SECONDS);
        assertEquals("logs/debug/op_1.log", ((ServerFileLocator[]) login.answer("fileListRetrieved")[0])[0].getPath());
    }
}

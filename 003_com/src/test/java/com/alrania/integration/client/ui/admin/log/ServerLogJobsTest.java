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
 * The server log console's calls (the list job of its Server Log tab, then the download of the
 * chosen file) through the client's ServerAdministration against the integration server stand-in,
 * behind the login.
 */
public class ServerLogJobsTest {

    @Rule
    public BehindTheLogin login = new BehindTheLogin();

    @Test
    public void theServerLogIsListedAndRead() throws Exception {
        ServerAdministrationWsImpl serverAdmin = new ServerAdministrationWsImpl(login.cpp(), login.java());
        File log = login.state().file("logs/standin.log");
        Files.write(log.toPath(), "engine started\n".getBytes(StandardCharsets.UTF_8));

        new DownloadServerLogFileListJob(serverAdmin, login.callback(GetServerFileListCallback.class))
            .submit().get(10, TimeUnit.SECONDS);
        ServerFileLocator[] logs = (ServerFileLocator[]) login.answer("fileListRetrieved")[0];
        assertEquals(1, logs.length);

        new DownloadServerFileJob(logs[0].getPath(), serverAdmin, login.callback(DownloadServerFileCallback.class))
            .submit().get(10, TimeUnit.SECONDS);
        File copy = (File) login.answer("fileWasDownloaded")[0];
        // The stand-in adds a line for each request after what was there.
        assertTrue(new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8).startsWith("engine started\n"));
    }
}

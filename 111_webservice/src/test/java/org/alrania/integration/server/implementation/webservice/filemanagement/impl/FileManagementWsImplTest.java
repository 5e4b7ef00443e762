/*
 * Writes schemas/order.xsd into the server state of the BehindTheLogin rule and downloads it with
 * FileManagementWsImpl by that relative path. The fileWasDownloaded answer carries the path at
 * index 1 and the content at index 2. The content arrives deflated and base64-encoded and is
 * turned back with AlraniaServerEncoding before it is compared.
 */
package org.alrania.integration.server.implementation.webservice.filemanagement.impl;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.alrania.integration.client.server.AlraniaServerEncoding;
import org.alrania.integration.client.server.BehindTheLogin;
import org.alrania.integration.filetransfer.serverapi.FileDownloadCallback;
import org.junit.Rule;
import org.junit.Test;

/**
 * The download of a server file through the client's FileManagementWsImpl against the integration
 * server stand-in.
 */
public class FileManagementWsImplTest {

    @Rule
    public BehindTheLogin login = new BehindTheLogin();

    @Test
    public void aServerFileIsDownloadedEncoded() throws Exception {
        File schema = login.state().file("schemas/order.xsd");
        schema.getParentFile().mkdirs();
        Files.write(schema.toPath(), "<xs:schema/>".getBytes(StandardCharsets.UTF_8));

        new FileManagementWsImpl(login.cpp()).downloadFile("schemas/order.xsd", login.callback(FileDownloadCallback.class));
        Object[] answer = login.answer("fileWasDownloaded");
        assertEquals("schemas/order.xsd", answer[1]);
        assertEquals("<xs:schema/>", AlraniaServerEncoding.base64DecodeAndInflateString((String) answer[2]));
    }
}

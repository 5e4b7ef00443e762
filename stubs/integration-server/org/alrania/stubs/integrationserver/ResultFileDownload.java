/*
 * Stand-in for the integration server (see IntegrationServerStandIn): its download of the result
 * files of operations over plain HTTP. Not the real server.
 */
package org.alrania.stubs.integrationserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * GET /alrania_ws/download/resultfile/<guid>, behind the host's Basic authentication: the result
 * file of that GUID, kept as resultfiles/<guid> in the stand-in's folder by the side that runs
 * operations; 404 when there is none.
 */
public final class ResultFileDownload extends Endpoint implements HttpHandler {

    public ResultFileDownload() {
        super("/alrania_ws/download/resultfile/", null);
    }

    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String guid = path.substring(path.lastIndexOf('/') + 1);
        File file = new File(state().folder(), "resultfiles/" + guid);
        if (!guid.matches("[0-9A-Fa-f-]+") || !file.isFile()) {
            exchange.sendResponseHeaders(guid.matches("[0-9A-Fa-f-]+") ? 404 : 400, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }
}

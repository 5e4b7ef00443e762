/*
 * Downloads one server file over HTTP or HTTPS into a local file. Each downloadToLocalFile call
 * builds a fresh Apache HttpClient with the request's credentials for any auth scope and sends a
 * GET to the request's URL. A non-200 status becomes a ServerFileDownloadException with a readable
 * message; otherwise the response body is copied to disk. The HTTPS flag is instance state, set
 * through withHttps and read when the URL is built, so it must be set before downloading.
 */
package org.alrania.integration.client.server.download;

import com.google.common.io.ByteStreams;
import com.google.common.io.Files;
import com.google.common.io.InputSupplier;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.alrania.system.ArgCheck;

public final class ServerFileDownloader {

    private final String server; // [hostname]:[port]
    /**
     * Defaults to false, so downloads use plain HTTP unless withHttps(true) is called.
     */
    private boolean https;

    public ServerFileDownloader(String server) {
        this.server = ArgCheck.checkNotBlank(server);
    }

    /**
     * Mutates and returns this instance, which allows chained configuration; the setting applies
     * to all later downloads.
     */
    public ServerFileDownloader withHttps(boolean https) {
        this.https = https;
        return this;
    }

    public void downloadToLocalFile(Request request, File file) throws ServerFileDownloadException {
        // A new client for each download; its connection manager is shut down in the finally block
        // whether the download succeeds or throws.
        DefaultHttpClient client = createHttpClient(request);

        try {
            HttpResponse response = sendRequest(client, request);

            // Only 200 counts as success; any other status, including other 2xx codes, is reported
            // through createClientSideErrorMessage and nothing is written to the file.
            if (response.getStatusLine().getStatusCode() != 200) {
                throw new ServerFileDownloadException(createClientSideErrorMessage(request, response));
            }

            streamFileToDisk(response.getEntity(), file);
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    private DefaultHttpClient createHttpClient(Request request) {
        DefaultHttpClient httpClient = new DefaultHttpClient();

        Credentials credentials = request.getCredentials();
        UsernamePasswordCredentials usernamePasswordCreds = new UsernamePasswordCredentials(credentials.user, credentials.password);
        // AuthScope.ANY offers these credentials to whatever host and realm challenges the
        // request.
        httpClient.getCredentialsProvider().setCredentials(AuthScope.ANY, usernamePasswordCreds);

        return httpClient;
    }

    /**
     * Both protocol and I/O failures are wrapped as the cause of a ServerFileDownloadException, so
     * callers handle a single checked type.
     */
    private HttpResponse sendRequest(DefaultHttpClient client, Request request) throws ServerFileDownloadException {
        try {
            HttpGet httpGet = createHttpGet(request);
            return client.execute(httpGet);
        } catch (ClientProtocolException e) {
            throw new ServerFileDownloadException(e);
        } catch (IOException e) {
            throw new ServerFileDownloadException(e);
        }
    }

    private HttpGet createHttpGet(Request request) {
        String url = request.toUrl(server, https);
        Charset encoding = request.getEncoding();

        HttpGet httpGet = new HttpGet(url);
        // The request charset is announced in Content-Type. Accept-Encoding asks the server for an
        // uncompressed body.
        httpGet.addHeader("Content-Type", "text/plain; charset=" + encoding.name());
        httpGet.addHeader("Accept-Encoding", "identity");

        return httpGet;
    }

    /**
     * Guava's ByteStreams.copy opens the entity stream and the file output stream from their
     * suppliers and closes both afterwards; an existing file is overwritten.
     */
    private void streamFileToDisk(final HttpEntity entity, File file) throws ServerFileDownloadException {
        try {
            ByteStreams.copy(
                    new InputSupplier<InputStream>() {

                        @Override
                        public InputStream getInput() throws IOException {
                            return entity.getContent();
                        }
                    },
                    Files.newOutputStreamSupplier(file));
        } catch (IOException e) {
            throw new ServerFileDownloadException(e);
        }
    }

    /**
     * Maps 400, 401, 403 and 404 to fixed explanations; any other code falls back to the server's
     * reason phrase.
     */
    private String createClientSideErrorMessage(Request request, HttpResponse response) {
        switch (response.getStatusLine().getStatusCode()) {
        case 400:
            return String.format(
                    "The server does not recognize the requested resource: %s/%s",
                    request.getCategory(),
                    request.getFileIdentifier());
        case 401:
            return "Invalid user name or password.";
        case 403:
            return "You do not have access privileges to read the requested file.";
        case 404:
            return "The requested file no longer exists on the server. It might have been deleted by the Alrania Cleanup Service.";
        default:
            return response.getStatusLine().getReasonPhrase();
        }
    }
}

/*
 * Fetches version information with one HTTP GET and turns the body into a VersionInfo through a
 * pluggable ResponseParser. call creates a client, applies the current proxy settings, sends a
 * no-cache request and requires status 200 before handing the whole body text to the parser. The
 * client is shut down in every case. Each call is independent, so one instance can be reused for
 * repeated checks.
 */
package org.alrania.application.update;

import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.alrania.system.ArgCheck;
import org.alrania.util.net.ProxySettings;
import org.alrania.util.net.ProxyUtils;

public final class HttpVersionInfoSupplier implements Callable<VersionInfo> {

    private final String url;
    
    private final ResponseParser responseParser;
    
    /**
     * Receives the full body as one string; any exception it throws propagates out of call
     * unchanged.
     */
    public interface ResponseParser {
        VersionInfo parse(String content) throws Exception;
    }
    
    /**
     * Volatile so a supplier set on another thread is seen by the next call; until set, no proxy
     * is used.
     */
    private volatile Supplier<ProxySettings> proxySettingsSupplier = Suppliers.ofInstance(ProxySettings.NONE);
    
    public HttpVersionInfoSupplier(String url, ResponseParser parser) {
        this.url = ArgCheck.checkNotBlank(url);
        this.responseParser = Preconditions.checkNotNull(parser);
    }
    
    
    public void setProxySettingsSupplier(Supplier<ProxySettings> supplier) {
        this.proxySettingsSupplier = Preconditions.checkNotNull(supplier);
    }

    public VersionInfo call() throws Exception {
        DefaultHttpClient client = new DefaultHttpClient();
        try {
            configureProxy(client);
            HttpResponse response = sendRequest(client);
            return parseResponse(response);
        } finally {
            // Runs even when sending or parsing throws, so no connection outlives call.
            client.getConnectionManager().shutdown();
        }
    }
    
    private void configureProxy(DefaultHttpClient client) {
        ProxyUtils.configureApacheHttpClient(client, proxySettingsSupplier.get());
    }

	private HttpResponse sendRequest(DefaultHttpClient client) throws IOException, ClientProtocolException {
        HttpGet httpget = new HttpGet(url);
        httpget.addHeader("Cache-Control", "no-cache");
        httpget.addHeader("Pragma", "no-cache");
        return client.execute(httpget);
	}

    private VersionInfo parseResponse(HttpResponse response) throws Exception {
        StatusLine statusLine = response.getStatusLine();
        int statusCode = statusLine.getStatusCode();
        // Only exactly 200 is accepted; a 204 or 301 also fails, with a message ending in the
        // reason phrase and code, such as "Not Found [404]".
        if (statusCode != HttpStatus.SC_OK) {
            throw new Exception("Failed to get information about new versions. Reason: " +
                    statusLine.getReasonPhrase() +
                    " [" +
                    statusCode +
                    "]");
        }
        HttpEntity entity = response.getEntity();
        // A response without an entity fails with a generic error instead of passing null to the
        // parser.
        if (entity != null) {
            String content = EntityUtils.toString(entity);
            return responseParser.parse(content);
        } else {
            throw new Exception("Unknown error.");
        }
    }
}

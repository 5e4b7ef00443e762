/*
 * Builds lazy HTTP download streams. newStreamSupplier checks the URL and returns an
 * InputSupplier. Each getInput call creates its own DefaultHttpClient, applies timeouts and the
 * current proxy settings, sends a no-cache GET and returns the response body wrapped so that
 * closing it shuts that client down. The proxy supplier is volatile and read at each request, so a
 * setter call affects later downloads but not a client that is already configured. The caller owns
 * the returned stream and must close it to release the connection.
 */
package org.alrania.application.update;

import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.google.common.base.Suppliers;
import com.google.common.io.InputSupplier;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.alrania.system.ArgCheck;
import org.alrania.util.net.ProxySettings;
import org.alrania.util.net.ProxyUtils;

final class HttpDownloadStreamFactory implements DownloadStreamFactory {

	/**
	 * Means no proxy until setProxySettingsSupplier replaces it; volatile so a replacement made on
	 * another thread is seen by the next getInput.
	 */
	private volatile Supplier<ProxySettings> proxySettingsSupplier = Suppliers.ofInstance(ProxySettings.NONE);
	
    public void setProxySettingsSupplier(Supplier<ProxySettings> supplier) {
        this.proxySettingsSupplier = Preconditions.checkNotNull(supplier);
    }
	
	public InputSupplier<InputStream> newStreamSupplier(final String url) {
        ArgCheck.checkNotBlank(url);
        
        // Nothing is sent here; the request happens only when getInput is called, and every call
        // opens a fresh client and connection.
        return new InputSupplier<InputStream>() {

            public InputStream getInput() throws IOException {
                DefaultHttpClient client = new DefaultHttpClient();
                // Five minutes is 300000 ms, well within int range, and is used both as the
                // connect timeout and as the wait allowed between incoming data.
                int timeout = (int) TimeUnit.MINUTES.toMillis(5L);
                client.getParams().setParameter("http.connection.timeout", timeout);
                client.getParams().setParameter("http.socket.timeout", timeout);
                configureProxy(client);
                HttpResponse response = sendRequest(client, url);
                int status = response.getStatusLine().getStatusCode();
                // Any 2xx passes, so a 204 also returns a stream; on other statuses the client is
                // shut down here because no wrapper will exist to close it.
                if (status < 200 || status >= 300) {
                    client.getConnectionManager().shutdown();
                    throw new IOException("Unexpected HTTP status " + status + " for " + url);
                }
                
                // From here the wrapper owns the client, and the only thing that releases it is
                // the wrapper's close.
                return new InputStreamImpl(response.getEntity().getContent(), client);
            }
        };
	}
	
    private void configureProxy(DefaultHttpClient client) {
        ProxyUtils.configureApacheHttpClient(client, proxySettingsSupplier.get());
    }

    private HttpResponse sendRequest(DefaultHttpClient client, String url) throws IOException, ClientProtocolException {
        HttpGet httpget = new HttpGet(url);
        httpget.addHeader("Cache-Control", "no-cache");
        httpget.addHeader("Pragma", "no-cache");
        return client.execute(httpget);
    }
    
    /**
     * Passes every read, skip and mark call straight to the entity stream while tying the stream's
     * lifetime to the client that produced it.
     */
    private static class InputStreamImpl extends InputStream {

        private final InputStream wrappee;
        
        private final HttpClient client;
        
        public InputStreamImpl(InputStream wrappee, HttpClient client) {
            this.wrappee = wrappee;
            this.client = client;
        }
        
        public int read() throws IOException {
            return wrappee.read();
        }
        
        @Override
        public int read(byte[] b) throws IOException {
            return wrappee.read(b);
        }
        
        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            return wrappee.read(b, off, len);
        }
        
        @Override
        public long skip(long n) throws IOException {
            return wrappee.skip(n);
        }
        
        @Override
        public int available() throws IOException {
            return wrappee.available();
        }
        
        // Closing the stream releases the client's connections.
        @Override
        public void close() throws IOException {
            client.getConnectionManager().shutdown();
        }
        
        @Override
        public synchronized void mark(int readlimit) {
            wrappee.mark(readlimit);
        }
        
        @Override
        public synchronized void reset() throws IOException {
            wrappee.reset();
        }
        
        @Override
        public boolean markSupported() {
            return wrappee.markSupported();
        }
    }
}

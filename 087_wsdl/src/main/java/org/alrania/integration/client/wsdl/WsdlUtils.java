/*
 * Static entry points that parse a WSDL from a URL, a local file or raw bytes through
 * WebServiceInfoBuilder, and that ask the server's WsdlProvider to upload a remote WSDL either on
 * the application worker or on the calling thread.
 */
package org.alrania.integration.client.wsdl;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.alrania.application.Application;
import org.alrania.integration.client.server.IntegrationServer;
import org.alrania.integration.client.wsdl.serverapi.WsdlProvider;
import org.alrania.integration.data.entity.webservicecall.WebServiceInfo;
import org.alrania.integration.filetransfer.serverapi.UploadServerFileCallback;

public final class WsdlUtils {
    
    /**
     * The string is checked by new URL before any parsing, so a malformed address fails with
     * MalformedURLException.
     */
    public static WebServiceInfo parseRemoteWsdl(String wsdlUrl)
            throws WsdlParserException, MalformedURLException {
        return new WebServiceInfoBuilder().build(new URL(wsdlUrl));
    }
    
    public static WebServiceInfo parseLocalWsdl(File wsdlFile)
            throws WsdlParserException {
        return new WebServiceInfoBuilder().build(wsdlFile);
    }
    
    public static WebServiceInfo parseWsdlAsBytes(byte[] wsdlBytes)
            throws WsdlParserException {
        return new WebServiceInfoBuilder().build(wsdlBytes);
    }
    
    /**
     * Returns at once; the upload runs on the application worker and its outcome reaches the
     * caller only through the callback.
     */
    public static void uploadRemoteWsdl(final String wsdlLocation, final UploadServerFileCallback callback) {
        Runnable r = new Runnable() {
            public void run() {
                uploadRemoteWsdlSynchronously(wsdlLocation, callback);
            }
        };
        Application.getWorker().submitForParallel(r);
    }
    
    public static void uploadRemoteWsdlSynchronously(String wsdlLocation, UploadServerFileCallback callback) {
        try {
            IntegrationServer server = IntegrationServer.getInstance();
            WsdlProvider provider = server.getServerCall(WsdlProvider.class);
            provider.uploadRemoteWsdl(wsdlLocation, callback);
        }
        catch (Exception e) {
            callback.caught(e);
        }
    }
    
    private WsdlUtils() {
        // utility class
    }
    
}

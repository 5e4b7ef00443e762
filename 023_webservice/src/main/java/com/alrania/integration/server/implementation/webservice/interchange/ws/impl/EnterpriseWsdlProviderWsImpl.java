/*
 * Forwards every WsdlProvider call to a delegate built from the given configuration, and only
 * uploadFile differs. For uploadFile, the caller's callback is wrapped so that a successful upload
 * first replaces the entry in the shared InterchangeKnownWsdlsStore with the uploaded local file,
 * and only then tells the caller. Failures and cancellations pass straight to the caller without
 * touching the store. Listing, remote upload and delete calls do not change the local store at
 * all.
 */
package com.alrania.integration.server.implementation.webservice.interchange.ws.impl;

import com.alrania.integration.client.ui.sfdc.InterchangeKnownWsdlsStore;

import java.io.File;

import org.alrania.integration.client.server.webservice.CppWebServiceConfiguration;
import org.alrania.integration.client.wsdl.serverapi.DeleteWsdlCallback;
import org.alrania.integration.client.wsdl.serverapi.GetWsdlFilesCallback;
import org.alrania.integration.client.wsdl.serverapi.WsdlProvider;
import org.alrania.integration.filetransfer.client.ServerFileFolder;
import org.alrania.integration.filetransfer.client.ServerFileUploadResult;
import org.alrania.integration.filetransfer.serverapi.UploadServerFileCallback;
import org.alrania.integration.server.implementation.webservice.interchange.webservice.impl.WebServiceInfoProviderWsImpl;

/**
 * Enterprise web service impl of the {@link WsdlProvider}. Delegates to
 * {@link WebServiceInfoProviderWsImpl} but also updates the local Interchange
 * WSDL store after a file has been uploaded.
 */
public final class EnterpriseWsdlProviderWsImpl implements WsdlProvider {

    /**
     * Delegate that does the real web service work; it is created once in the constructor and used
     * by every method.
     */
    private final WsdlProvider impl;

    public EnterpriseWsdlProviderWsImpl(CppWebServiceConfiguration configurer) {
        impl = new WebServiceInfoProviderWsImpl(configurer);
    }

    public void uploadFile(File file, ServerFileFolder folder, String newFileName, UploadServerFileCallback callback) {
        // The wrapper keeps the local file, so the store can be updated with it once the server
        // confirms the upload.
        LocalFileUploadCallback wrapped = new LocalFileUploadCallback(file, callback);
        impl.uploadFile(file, folder, newFileName, wrapped);
    }

    public void getWsdlFiles(GetWsdlFilesCallback callback) {
        impl.getWsdlFiles(callback);
    }

    public void uploadRemoteWsdl(String url, UploadServerFileCallback callback) {
        impl.uploadRemoteWsdl(url, callback);
    }

    public void deleteWsdl(String wsdl, boolean oldVersions, DeleteWsdlCallback callback) {
        impl.deleteWsdl(wsdl, oldVersions, callback);
    }

    // ========================================================================
    // = UploadServerFileCallback which updates the local WSDL cache.
    // ========================================================================

    private static class LocalFileUploadCallback implements UploadServerFileCallback {

        /**
         * Store key is the local file's own name, not the newFileName the file is stored under on
         * the server.
         */
        private final String locator;
        private final File localFile;
        private final UploadServerFileCallback externalCallback;

        public LocalFileUploadCallback(File localFile, UploadServerFileCallback externalCallback) {
            this.localFile = localFile;
            this.locator = localFile.getName();
            this.externalCallback = externalCallback;
        }

        public void fileWasUploaded(ServerFileUploadResult result) {
            // The finally block makes sure the caller is still told about the upload even if
            // updating the store throws. Any such exception still propagates after the caller's
            // callback has run.
            try {
                updateSfdcWsdlCache();
            } finally {
                externalCallback.fileWasUploaded(result);
            }
        }

        private void updateSfdcWsdlCache() {
            InterchangeKnownWsdlsStore.getStore().replaceLocalWsdl(locator, localFile);
        }

        /**
         * A failed upload leaves the local store unchanged.
         */
        public void caught(Throwable exception) {
            externalCallback.caught(exception);
        }

        public void cancelled() {
            externalCallback.cancelled();
        }
    }
}

/*
 * Lets MSCRM endpoints be browsed through the generic connector call interface. getObjectList
 * forwards the request to MSCrmDesignInfoProvider.getObjectDescriptions. It wraps the caller's
 * ListObjectsCallback in a CallbackAdapter, which relays the returned descriptions, errors and
 * cancellation back to the caller. The file upload and schema methods throw
 * UnsupportedOperationException.
 */
package org.alrania.integration.client.ui.connector.mscrm;

import com.google.common.collect.ImmutableList;

import java.io.File;
import java.util.List;

import org.alrania.integration.client.connector.mscrm.serverapi.GetObjectDescriptionsCallback;
import org.alrania.integration.client.connector.mscrm.serverapi.MSCrmDesignInfoProvider;
import org.alrania.integration.client.connector.serverapi.ConnectorCallInfoProvider;
import org.alrania.integration.client.connector.serverapi.GetSchemasCallback;
import org.alrania.integration.client.connector.serverapi.ListObjectsCallback;
import org.alrania.integration.data.connector.ConnectorEndpoint;
import org.alrania.integration.data.connector.MSCrmEndpoint;
import org.alrania.integration.filetransfer.client.ServerFileFolder;
import org.alrania.integration.filetransfer.serverapi.UploadServerFileCallback;
import org.alrania.integration.jitterbitconnector.ConnectorObject;
import org.alrania.integration.mscrm.metadata.BasicEntityDetails;

/**
 * Adapts an MSCRM design info provider to the generic connector call info provider.
 * Only listing objects is supported.
 */
public final class ConnectorCallInfoProviderAdapter
        implements ConnectorCallInfoProvider {

    private final MSCrmDesignInfoProvider impl;

    public ConnectorCallInfoProviderAdapter(MSCrmDesignInfoProvider msCrmInfoProvider) {
        impl = msCrmInfoProvider;
    }

    @Override
    public void getObjectList(ConnectorEndpoint endpoint, List<ConnectorObject> existing, ListObjectsCallback callback) {
        // The endpoint must be an MSCrmEndpoint, or the cast throws ClassCastException; the
        // existing-objects list is not passed on to the provider.
        impl.getObjectDescriptions((MSCrmEndpoint) endpoint, new CallbackAdapter(callback));
    }

    @Override
    public void uploadFile(File localFile, ServerFileFolder folder, String fileName, UploadServerFileCallback callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void getSingleSchemas(ConnectorEndpoint endpoint, List<ConnectorObject> objects, GetSchemasCallback callback) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void getMultipleSchemas(ConnectorEndpoint endpoint, List<ConnectorObject> objects, boolean recurse, GetSchemasCallback callback) {
        throw new UnsupportedOperationException();
    }

    /**
     * Maps each MSCRM description callback method onto the matching generic list callback method,
     * so the caller sees the provider's outcome as its own.
     */
    private static class CallbackAdapter
            implements GetObjectDescriptionsCallback {

        private final ListObjectsCallback receiver;

        public CallbackAdapter(ListObjectsCallback receiver) {
            this.receiver = receiver;
        }

        @Override
        public void gotDescriptions(
                ImmutableList<BasicEntityDetails> descriptions) {

            // The BasicEntityDetails list is handed over as the object list without any
            // conversion.
            receiver.handleObjectList(descriptions);
        }

        @Override
        public void caught(Throwable t) {
            receiver.caught(t);
        }

        @Override
        public void cancelled() {
            receiver.cancelled();
        }
    }
}

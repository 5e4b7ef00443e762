/*
 * Fetches the list of WSDL files for a displayer, either from the per-server cache when allowed or
 * from the server. A cache hit or a server reply is shown together with its server info. An error
 * or a cancel shows null and null, so the displayer falls back to its empty state. Server replies
 * are stored in the cache under the server's guid.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.wsdl;

import java.util.List;

import org.alrania.application.ui.job.JobStatus;
import org.alrania.application.ui.job.UiJob;
import org.alrania.integration.client.server.AbstractServerCallback;
import org.alrania.integration.client.server.IntegrationServer;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.wsdl.cache.WsdlListCache;
import org.alrania.integration.client.wsdl.serverapi.GetWsdlFilesCallback;
import org.alrania.integration.client.wsdl.serverapi.WsdlProvider;
import org.alrania.integration.data.entity.webservicecall.WsdlFile;

/**
 * Job used to populate the {@link WsdlFileDisplayer} with the WSDL files available on the server (or in the
 * WSDL cache).
 */
public final class GetWsdlFilesJob extends UiJob {

    private final WsdlFileDisplayer fileDisplayer;
    private final boolean checkCacheFirst;

    private final GetWsdlFilesCallbackImpl callback;

    public GetWsdlFilesJob(WsdlFileDisplayer fileDisplayer, boolean checkCacheFirst) {
        super(PackageResources.GetWsdlFilesJob.NAME);

        this.fileDisplayer = fileDisplayer;
        this.checkCacheFirst = checkCacheFirst;
        callback = new GetWsdlFilesCallbackImpl();

        setUncaughtExceptionHandler(callback);
        setBlockUntilDone(true);
    }

    @Override
    protected void runImpl() throws InterruptedException {
        // With checkCacheFirst false the cache is skipped entirely. With it true, the server is
        // asked only when checkCache returns false.
        if (!checkCacheFirst || !checkCache()) {
            askServerForWsdls();
        }
    }

    private boolean checkCache() {
        IntegrationServer server = IntegrationServer.getInstance();
        ServerInfo serverInfo = server.getServerInfo();

        // Without current server info there is no guid to key the cache, so the lookup counts as a
        // miss. An empty cached list is also a miss and falls through to the server.
        if (serverInfo != null) {
            List<WsdlFile> fileReferences = WsdlListCache.restore(serverInfo.getGuid());
            if (!fileReferences.isEmpty()) {
                fileDisplayer.displayFiles(serverInfo, fileReferences);
                return true;
            }
        }

        return false;
    }

    private void askServerForWsdls() {
        IntegrationServer server = IntegrationServer.getInstance();
        setMessage(PackageResources.GetWsdlFilesJob.STARTED);

        WsdlProvider serverCall = server.getServerCall(WsdlProvider.class);
        serverCall.getWsdlFiles(callback);
    }

    @Override
    protected void onJobCancelled() {
        callback.cancelled();
    }

    private final class GetWsdlFilesCallbackImpl extends AbstractServerCallback implements GetWsdlFilesCallback {

        public void gotWsdlFiles(ServerInfo serverInfo, List<WsdlFile> fileReferences) {
            if (GetWsdlFilesJob.this.isCancelled()) {
                return;
            }

            // Prevent cancellation while we populate the WSDL selector list.
            GetWsdlFilesJob.this.setCanBeCancelled(false);
            GetWsdlFilesJob.this.setMayBeInterrupted(false);

            // The list is cached before it is displayed, so a later populate with checkCacheFirst
            // true can show it without a server call.
            WsdlListCache.store(serverInfo.getGuid(), fileReferences);
            fileDisplayer.displayFiles(serverInfo, fileReferences);
        }

        @Override
        public void caught(Throwable t) {
            // A cancelled job leaves the list to the cancel path, so a late error here changes
            // neither the status nor the display.
            if (GetWsdlFilesJob.this.isCancelled()) {
                return;
            }

            GetWsdlFilesJob.this.setStatus(JobStatus.ERROR);
            GetWsdlFilesJob.this.setMessage(PackageResources.GetWsdlFilesJob.ERROR_STATUS);
            // Passing null for both arguments clears any stale list; ExistingWsdlFileSelector, for
            // example, then shows its single no-files entry and drops its server info.
            fileDisplayer.displayFiles(null, null);
            super.caught(t);
        }

        @Override
        public void cancelled() {
            super.cancelled();
            fileDisplayer.displayFiles(null, null);
        }
    }
}

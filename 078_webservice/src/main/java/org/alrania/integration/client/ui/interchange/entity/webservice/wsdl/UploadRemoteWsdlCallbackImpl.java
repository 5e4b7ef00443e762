/*
 * Turns the server's upload callbacks for a remote WSDL into the outcome signals of a
 * ProcessRemoteWsdlJob. On a successful upload it first adds the job's WsdlFile to the WSDL list
 * cache of the server named in the result, and only then signals success. Cancellation and errors
 * are passed straight through to the job.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.wsdl;

import org.alrania.integration.client.server.AbstractServerCallback;
import org.alrania.integration.client.wsdl.cache.WsdlListCache;
import org.alrania.integration.data.entity.webservicecall.WsdlFile;
import org.alrania.integration.filetransfer.client.ServerFileUploadResult;
import org.alrania.integration.filetransfer.serverapi.UploadServerFileCallback;

final class UploadRemoteWsdlCallbackImpl extends AbstractServerCallback implements UploadServerFileCallback
{
    private final ProcessRemoteWsdlJob job;
    private final WsdlFile wsdlFile;

    public UploadRemoteWsdlCallbackImpl(ProcessRemoteWsdlJob job, WsdlFile wsdlFile)
    {
        super();
        this.job = job;
        this.wsdlFile = wsdlFile;
    }

    @Override
    public void fileWasUploaded(ServerFileUploadResult result)
    {
        // The list cache is updated before success is signalled, so anything run on success
        // already finds the new entry.
        WsdlListCache.update(result.getServer().getGuid(), new WsdlFile[] { wsdlFile });
        job.signalJobSucceeded();
    }

    @Override
    public void cancelled()
    {
        job.signalJobCancelled();
    }

    @Override
    public void caught(Throwable t)
    {
        job.signalJobFailed(t);
    }
}

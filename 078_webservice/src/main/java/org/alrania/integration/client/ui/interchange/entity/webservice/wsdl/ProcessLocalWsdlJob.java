/*
 * Parses a WSDL file from the local disk and then uploads it to the integration server. run parses
 * the file at the given path first; a parser error fails the job before any upload starts. After a
 * successful parse it records a WsdlFile whose "wsdl_id" is the bare file name and sets the upload
 * status. It then hands the file to a WsdlUploader, whose callback decides whether the job
 * succeeds, fails or is cancelled.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.wsdl;

import java.io.File;

import org.alrania.application.filestore.FileStore;
import org.alrania.integration.client.server.IntegrationServer;
import org.alrania.integration.client.wsdl.WsdlParserException;
import org.alrania.integration.client.wsdl.WsdlUtils;
import org.alrania.integration.client.wsdl.serverapi.WsdlProvider;
import org.alrania.integration.client.wsdl.upload.WsdlUploader;
import org.alrania.integration.data.entity.webservicecall.WebServiceInfo;
import org.alrania.integration.data.entity.webservicecall.WsdlFile;
import org.alrania.system.callback.CallbackResult;

final class ProcessLocalWsdlJob extends AbstractWsdlProcessingJob
{
    private final FileStore fileStore;
    private final String filePath;

    public ProcessLocalWsdlJob(final FileStore fileStore, final String filePath)
    {
        super();
        this.fileStore = fileStore;
        this.filePath = filePath;
    }
    
    @Override
    public void run()
    {
        final File wsdlFile = new File(filePath);

        try
        {
            setNewMessage(PackageResources.ProcessLocalFileJob.STATUS_PARSING);
            final WebServiceInfo parsedInfo = WsdlUtils.parseLocalWsdl(wsdlFile);
            setParsedInfo(parsedInfo);
        }
        catch (WsdlParserException wpe)
        {
            signalJobFailed(wpe);
            return;
        }

        final WsdlFile wsdl = new WsdlFile();
        // Only the file name becomes the id, not the full path; for example, "/tmp/orders.wsdl"
        // yields "orders.wsdl".
        wsdl.putString("wsdl_id", wsdlFile.getName());
        setWsdlFile(wsdl);

        setNewMessage(PackageResources.ProcessLocalFileJob.STATUS_UPLOAD);
        uploadWsdlFile(wsdlFile);
    }

    private void uploadWsdlFile(final File wsdlFile)
    {
        final IntegrationServer server = IntegrationServer.getInstance();
        // The uploader reaches the server through the WsdlProvider call of the singleton
        // integration server.
        final WsdlProvider wsdlServer = server.getServerCall(WsdlProvider.class);
        final WsdlUploader uploader = new WsdlUploader(wsdlServer, fileStore);

        uploader.upload(wsdlFile, new CallbackResult() {
            @Override
            public void succeeded(Object result)
            {
                signalJobSucceeded();
            }
            
            @Override
            public void failed(Object caught)
            {
                // The failure cause arrives as an Object and is cast to Throwable before being
                // passed on.
                signalJobFailed((Throwable) caught);
            }
            
            @Override
            public void cancelled(Object cause)
            {
                signalJobCancelled();
            }
        });
    }

}

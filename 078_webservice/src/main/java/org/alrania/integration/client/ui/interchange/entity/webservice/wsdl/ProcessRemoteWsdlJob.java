/*
 * Parses a WSDL document read from a URL, then uploads it with WsdlUtils.uploadRemoteWsdl. A
 * parser error or a malformed URL fails the job and skips the upload. After a successful parse,
 * the URL text itself becomes the "wsdl_id" of the job's WsdlFile. UploadRemoteWsdlCallbackImpl
 * reports the outcome of the upload.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.wsdl;

import java.net.MalformedURLException;

import org.alrania.integration.client.wsdl.WsdlParserException;
import org.alrania.integration.client.wsdl.WsdlUtils;
import org.alrania.integration.data.entity.webservicecall.WebServiceInfo;
import org.alrania.integration.data.entity.webservicecall.WsdlFile;

final class ProcessRemoteWsdlJob extends AbstractWsdlProcessingJob
{
    private final String wsdlUrl;

    public ProcessRemoteWsdlJob(final String wsdlUrl)
    {
        super();
        this.wsdlUrl = wsdlUrl;
    }
    
    @Override
    public void run()
    {
        try
        {
            setNewMessage(PackageResources.ProcessRemoteFileJob.STATUS_PARSING);
            final WebServiceInfo parsedInfo = WsdlUtils.parseRemoteWsdl(wsdlUrl);
            setParsedInfo(parsedInfo);
        }
        catch (WsdlParserException wpe)
        {
            signalJobFailed(wpe);
            return;
        }
        catch (MalformedURLException mue)
        {
            signalJobFailed(mue);
            return;
        }

        final WsdlFile wsdlFile = new WsdlFile();
        wsdlFile.putString("wsdl_id", wsdlUrl);
        setWsdlFile(wsdlFile);

        setNewMessage(PackageResources.ProcessRemoteFileJob.STATUS_UPLOAD);
        // The callback gets this job and the same WsdlFile, so on success it can add that file to
        // the server's WSDL list cache.
        WsdlUtils.uploadRemoteWsdl(wsdlUrl, new UploadRemoteWsdlCallbackImpl(this, wsdlFile));
    }

}

/*
 * Receives the outcome of a WSDL processing job: success with the WSDL file and its parsed
 * information, failure with its cause, or cancellation.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.wsdl;

import org.alrania.integration.data.entity.webservicecall.WebServiceInfo;
import org.alrania.integration.data.entity.webservicecall.WsdlFile;

public interface WsdlProcessingCallback
{
    void processCompletedSuccessfully(WsdlFile wsdlFile, WebServiceInfo parsedInfo);
    void processingFailed(Throwable caught);
    void processingCancelled();
}

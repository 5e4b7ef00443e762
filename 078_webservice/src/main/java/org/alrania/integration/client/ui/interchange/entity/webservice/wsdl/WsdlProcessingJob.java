/*
 * A runnable unit that processes one WSDL and reports to a callback. Once it is done, the
 * resulting WSDL file and parsed information can be read back, and listeners can follow its status
 * messages.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.wsdl;

import org.alrania.application.ui.job.JobMessageListener;
import org.alrania.integration.data.entity.webservicecall.WebServiceInfo;
import org.alrania.integration.data.entity.webservicecall.WsdlFile;

public interface WsdlProcessingJob extends Runnable
{
    void setCallback(WsdlProcessingCallback callback);
    boolean isDone();
    WsdlFile getWsdlFile();
    WebServiceInfo getParsedInfo();
    void addJobMessageListener(JobMessageListener listener);
}

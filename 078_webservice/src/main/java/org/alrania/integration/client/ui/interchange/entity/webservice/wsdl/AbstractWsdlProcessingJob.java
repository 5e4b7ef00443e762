/*
 * Collects the outcome of a WSDL processing run and reports it to one WsdlProcessingCallback,
 * while passing progress text on to registered message listeners. Subclasses store the resolved
 * file and the parsed info through the protected setters, then end the run with one of the three
 * signal methods, each of which marks the job as done.
 */
package org.alrania.integration.client.ui.interchange.entity.webservice.wsdl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.alrania.application.ui.job.JobMessage;
import org.alrania.application.ui.job.JobMessageListener;
import org.alrania.integration.data.entity.webservicecall.WebServiceInfo;
import org.alrania.integration.data.entity.webservicecall.WsdlFile;

public abstract class AbstractWsdlProcessingJob implements WsdlProcessingJob {

    private WsdlProcessingCallback callback;

    private boolean isDone;
    private WsdlFile wsdlFile;
    private WebServiceInfo parsedInfo;

    private final List<JobMessageListener> messageListeners = new CopyOnWriteArrayList<JobMessageListener>();

    public final void setCallback(WsdlProcessingCallback callback) {
        this.callback = callback;
    }

    public final synchronized boolean isDone() {
        return isDone;
    }

    protected final synchronized void setDone() {
        isDone = true;
    }

    public final WsdlFile getWsdlFile() {
        return wsdlFile;
    }

    protected final void setWsdlFile(WsdlFile wsdlFile) {
        this.wsdlFile = wsdlFile;
    }

    public final WebServiceInfo getParsedInfo() {
        return parsedInfo;
    }

    protected final void setParsedInfo(WebServiceInfo parsedInfo) {
        this.parsedInfo = parsedInfo;
    }

    /**
     * Does nothing once the job is done, so a cancel that comes after a success or failure never
     * reaches the callback. With no callback set, only the done flag changes.
     */
    protected final void signalJobCancelled() {
        if (isDone()) {
            return;
        }

        if (callback != null) {
            callback.processingCancelled();
        }

        setDone();
    }

    protected final void signalJobFailed(Throwable cause) {
        if (isDone()) {
            return;
        }

        if (callback != null) {
            callback.processingFailed(cause);
        }

        setDone();
    }

    /**
     * Before reporting, the parsed info's identifier is set to the file's locator, but only when
     * both are present. The callback may still receive null for either argument.
     */
    protected final void signalJobSucceeded() {
        if (wsdlFile != null && parsedInfo != null) {
            parsedInfo.setIdentifier(wsdlFile.getLocator());
        }

        if (callback != null) {
            callback.processCompletedSuccessfully(wsdlFile, parsedInfo);
        }

        setDone();
    }

    public void addJobMessageListener(JobMessageListener listener) {
        messageListeners.add(listener);
    }

    /**
     * Listeners sit in a copy-on-write list, so one can be added while a message is being
     * delivered without disturbing the loop.
     */
    protected void setNewMessage(String message) {
        JobMessage jobMessage = new JobMessage(message);

        for (JobMessageListener listener : messageListeners) {
            listener.messageChanged(jobMessage);
        }
    }
}

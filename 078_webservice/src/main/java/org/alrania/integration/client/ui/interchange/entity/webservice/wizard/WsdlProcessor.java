package org.alrania.integration.client.ui.interchange.entity.webservice.wizard;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.filestore.FileCollisionResolver;
import org.alrania.application.filestore.FileStoreException;
import org.alrania.application.ui.filestore.FileCollisionResolverFactory;
import org.alrania.application.ui.job.JobMessage;
import org.alrania.application.ui.job.JobMessageListener;
import org.alrania.application.ui.job.JobStatus;
import org.alrania.application.ui.job.UiJob;
import org.alrania.application.ui.job.UiJobMessages;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.interchange.entity.webservice.wsdl.WsdlProcessingCallback;
import org.alrania.integration.data.entity.webservicecall.WebServiceInfo;
import org.alrania.integration.data.entity.webservicecall.WsdlFile;
import org.alrania.lang.exception.ExceptionHandler;

/**
 * Handles the processing of the WSDL file and updates the UI.
 */
final class WsdlProcessor extends UiJob implements WsdlProcessingCallback, ExceptionHandler<Throwable>,
        JobMessageListener {

    /**
     * Shared by all instances and created on first use inside getFileCollisionResolver, under the
     * class lock.
     */
    private static FileCollisionResolverFactory fileCollisionResolverFactory;

    private final WebServiceWizard wizard;
    private final WebServiceWizardStartPageUi ui;

    /**
     * Released on success, failure or cancellation so that waitUntilDone returns in every case.
     * Extra countDown calls after it reaches zero have no effect.
     */
    private final CountDownLatch latch;
    /**
     * Set by the thread that reports completion and read by the waiting thread, hence volatile.
     */
    private volatile boolean succeeded;

    private WsdlFile wsdlFile;
    private WebServiceInfo webServiceCallInfo;

    WsdlProcessor(WebServiceWizard wizard, WebServiceWizardStartPageUi ui) {
        super(Strings.get("Wizard.WsdlProcessor.Name"));
        this.wizard = wizard;
        this.ui = ui;
        latch = new CountDownLatch(1);
        // Exceptions escaping runImpl are reported as a failure through caught, so the latch is
        // still released.
        setUncaughtExceptionHandler(this);
        setBlockUntilDone(true);
    }

    @Override
    protected void runImpl() throws InterruptedException {
        setMessage(Strings.get("Wizard.WsdlProcessor.Started"));
        // This object is both the callback and the message listener. The outcome arrives later
        // through the callback methods, not when runImpl returns.
        ui.processSelectedWsdlFile(this, this);
    }

    @Override
    protected void onJobCancelled() {
        processingCancelled();
    }

    /**
     * Wait for the job to finish, successfully or not.
     * 
     * @throws InterruptedException if the calling thread is interrupted.
     */
    public void waitUntilDone() throws InterruptedException {
        latch.await();
    }

    /**
     * Check whether the job finished successfully or not.
     * 
     * @return <code>true</code> if the job finished successfully, otherwise <code>false</code>
     */
    public boolean succeeded() {
        return succeeded;
    }

    /**
     * Get the converted WSDL file.
     * 
     * @return the converted WSDL file ({@link WsdlFile}); <code>null</code> if the file could not be converted.
     */
    public WsdlFile getWsdlFile() {
        return wsdlFile;
    }

    /**
     * Get the information about the parsed WSDL file.
     * 
     * @return the information about the parsed WSDL ({@link WebServiceInfo});
     *         <code>null</code> if the file could not be parsed.
     */
    public WebServiceInfo getParsedInfo() {
        return webServiceCallInfo;
    }

    /**
     * Handle the job completion, if it was successful.
     * 
     * @param wsdlFile
     *            the WSDL file resolved from the input.
     * @param webServiceCallInfo
     *            information about the parsed WSDL file.
     */
    @Override
    public void processCompletedSuccessfully(WsdlFile wsdlFile, WebServiceInfo webServiceCallInfo) {
        // After cancellation the latch has already been released by processingCancelled. The
        // result is dropped and succeeded stays false.
        if (isCancelled()) {
            return;
        }

        // The file is stored before the results are published and the latch is released, so a
        // waiter sees it already stored. A storage failure is only logged, and success is still
        // reported.
        addToFileStore(wsdlFile, webServiceCallInfo);

        this.wsdlFile = wsdlFile;
        this.webServiceCallInfo = webServiceCallInfo;
        succeeded = true;
        latch.countDown();
    }

    private void addToFileStore(WsdlFile wsdlFile, WebServiceInfo webServiceCallInfo) {
        // Only local files are copied into the file store.
        if (wsdlFile == null || webServiceCallInfo == null || wsdlFile.isRemote()) {
            return;
        }

        try {
            WsdlFileStore fileStore = wizard.getFileStore();
            String tag = webServiceCallInfo.getWSDLFile();
            FileCollisionResolver fileCollisionResolver = getFileCollisionResolver(wizard.getWindow());
            fileStore.add(wsdlFile.getLocator(), tag, fileCollisionResolver);
        } catch (IOException e) {
            onFileStorageFailed(e);
        } catch (FileStoreException e) {
            onFileStorageFailed(e);
        }
    }

    private void onFileStorageFailed(Exception e) {
        String message = "Failed to store the WSDL file on the local disk. Please contact Contoso support.";
        ErrorLog.attention(wizard, message, e);
    }

    /**
     * Handle the job completion if it was cancelled.
     */
    @Override
    public void processingCancelled() {
        latch.countDown();
    }

    /**
     * Handle the job completion if it failed.
     * 
     * @param cause
     *            the cause of the failure.
     */
    @Override
    public void processingFailed(Throwable cause) {
        // A failure after cancellation is ignored, since cancellation has already released the
        // latch.
        if (isCancelled()) {
            return;
        }

        setStatus(JobStatus.ERROR);
        setMessage(UiJobMessages.ERROR);
        wizard.handlePageException(Strings.get("Wizard.WsdlProcessor.ErrorMessage"), cause);
        latch.countDown();
    }

    @Override
    public void caught(Throwable cause) {
        processingFailed(cause);
    }

    @Override
    public void messageChanged(JobMessage newMessage) {
        setMessage(newMessage.getMessage());
    }

    /**
     * Synchronized so that concurrent first calls create only one factory.
     */
    private static synchronized FileCollisionResolver getFileCollisionResolver(ApplicationWindow window) {
        if (fileCollisionResolverFactory == null) {
            fileCollisionResolverFactory = FileCollisionResolverFactory.newInstance();
        }

        return fileCollisionResolverFactory.createResolver(window);
    }
}

/*
 * Runs one source-data load as a UI job: runImpl sends the input and transformation id to the
 * server's LoadSourceDataProvider, passing the job itself as the callback. The server answers
 * through sourceDataTreeGenerated or caught, which hand the result, or null on failure, to the
 * SourceDataService and then report to the external callback. Both answers are ignored once the
 * job is cancelled, and cancellation reaches the external callback only once.
 */
package org.alrania.integration.loadsource.client;

import org.alrania.application.ui.job.JobStatus;
import org.alrania.application.ui.job.UiJob;
import org.alrania.application.ui.job.UiJobMessages;
import org.alrania.integration.client.server.IntegrationServer;
import org.alrania.integration.data.entity.id.TransformationId;
import org.alrania.integration.loadsource.client.resources.LoadSourceResources;
import org.alrania.integration.loadsource.serverapi.LoadSourceDataCallback;
import org.alrania.integration.loadsource.serverapi.LoadSourceDataInput;
import org.alrania.integration.loadsource.serverapi.LoadSourceDataProvider;
import org.alrania.integration.loadsource.serverapi.LoadSourceDataResult;
import org.alrania.system.callback.CallbackResult;

/**
 * Delegates the job of processing a source file to the server.
 * This is implemented in a
 * {@link org.alrania.integration.loadsource.serverapi.LoadSourceDataProvider} server call.
 */
public final class LoadSourceDataJob extends UiJob implements LoadSourceDataCallback {

    private final SourceDataService service;
    private final LoadSourceDataInput input;
    private final TransformationId transformationId;
    private final CallbackResult externalCallback;

    /**
     * Set on the first cancel so that onJobCancelled and a server-side cancel together notify the
     * external callback only once.
     */
    private boolean cancelHasBeenHandled;

    public LoadSourceDataJob(
            SourceDataService service,
            LoadSourceDataInput input,
            TransformationId tranId,
            String fileName,
            CallbackResult externalCallback) {
        super(getName(fileName));
        this.service = service;
        this.input = input;
        transformationId = tranId;
        this.externalCallback = externalCallback;

        // Registers this job, which implements caught(Throwable), as its own uncaught exception
        // handler.
        setUncaughtExceptionHandler(this);

        setBlockUntilDone(true);
    }

    private static String getName(String fileName) {
        return LoadSourceResources.format("LoadSource.Job.Name", fileName);
    }

    protected void runImpl() throws InterruptedException {
        setMessage(LoadSourceResources.getString("LoadSource.Job.SendToServer"));
        IntegrationServer server = IntegrationServer.getInstance();
        LoadSourceDataProvider provider = server.getServerCall(LoadSourceDataProvider.class);
        // Results come back through the callback methods of this job, not through a return value.
        provider.loadSourceDataTree(input, transformationId, this);
    }

    protected void onJobCancelled() {
        cancelled();
    }

    /**
     * Indicates that the server has successfully processed the source file and returned the result.
     */
    public void sourceDataTreeGenerated(LoadSourceDataResult result) {
        // After cancellation a late result touches neither the service nor the external callback.
        if (isCancelled())
            return;

        setMessage(LoadSourceResources.getString("LoadSource.Job.UpdateUi"));
        service.storeSourceData(result);
        // Success is reported with the transformation id as the value.
        externalCallback.succeeded(transformationId);
    }

    /**
     * Indicates that the job has been cancelled. The external callback is notified only once.
     */
    public void cancelled() {
        if (cancelHasBeenHandled)
            return;
        cancelHasBeenHandled = true;
        externalCallback.cancelled(null);
    }

    /**
     * Indicates that the server could not process the source data
     */
    public void caught(Throwable cause) {
        if (isCancelled())
            return;
        setStatus(JobStatus.ERROR);
        setMessage(UiJobMessages.ERROR);
        // Hands null to the service in place of a result before reporting the failure.
        service.storeSourceData(null);
        externalCallback.failed(cause);
    }

}

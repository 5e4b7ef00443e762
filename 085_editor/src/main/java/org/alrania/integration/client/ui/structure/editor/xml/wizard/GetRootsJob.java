/*
 * Runs a blocking UI job that asks the server for the possible root element names of an XSD file
 * and hands them to the start page. runImpl fires the asynchronous server request and then waits
 * on a one-count latch that the inner callback releases once names arrive. Other threads can block
 * on the same latch through waitUntilDone. Cancellation and server errors both stop the page's
 * wait state, and results or errors that arrive after cancellation are ignored.
 */
package org.alrania.integration.client.ui.structure.editor.xml.wizard;

import java.util.Collection;
import java.util.concurrent.CountDownLatch;

import org.alrania.application.ui.job.JobStatus;
import org.alrania.application.ui.job.UiJob;
import org.alrania.application.ui.job.UiJobMessages;
import org.alrania.integration.client.mapping.serverapi.xml.GetRootNamesCallback;
import org.alrania.integration.client.mapping.serverapi.xml.XmlInfoProvider;
import org.alrania.integration.client.server.IntegrationServer;
import org.alrania.integration.client.ui.structure.editor.AbstractWizardServerCallback;
import org.alrania.integration.filetransfer.client.ServerFile;
import org.alrania.lang.exception.ExceptionHandler;

final class GetRootsJob extends UiJob
{
    private final XmlStructureWizardStartPage page;
    private final ServerFile xsdFile;
    /**
     * Shared with the callback, which receives it in its constructor. It counts from one, so a
     * single countDown releases every waiter.
     */
    private final CountDownLatch latch;
    private final GetRootNamesCallback callback;

    public GetRootsJob( XmlStructureWizardStartPage page, ServerFile xsdFile )
    {
        super( PackageResources.GetRootsJob.NAME );
        this.page = page;
        this.xsdFile = xsdFile;
        this.latch = new CountDownLatch( 1 );
        this.callback = new GetRootsCallback();
        // The callback also serves as the job's uncaught exception handler, so failures inside
        // runImpl take the same error path as server errors.
        setUncaughtExceptionHandler( (ExceptionHandler) callback );
        setBlockUntilDone( true );
    }

    public void waitUntilDone() throws InterruptedException
    {
        latch.await();
    }

    @Override
    protected void runImpl() throws InterruptedException
    {
        setMessage( PackageResources.GetRootsJob.STARTED );
        IntegrationServer server = IntegrationServer.getInstance();
        XmlInfoProvider provider =
           server.getServerCall( XmlInfoProvider.class );
        provider.getPossibleRootNames( xsdFile, callback );
        // getPossibleRootNames returns before the answer arrives, so the job stays running here
        // until the callback releases the latch.
        latch.await();
    }

    @Override
    protected void onJobCancelled()
    {
        page.stopWait();
        callback.cancelled();
    }

    private final class GetRootsCallback extends AbstractWizardServerCallback
       implements GetRootNamesCallback
    {
        public GetRootsCallback()
        {
            super( GetRootsJob.this.page, GetRootsJob.this.latch );
            setErrorMessage( PackageResources.GetRootsJob.ERROR_MESSAGE );
        }

        public void rootNamesRetrieved( Collection<String> rootNames )
        {
            // A late answer for a cancelled job is dropped, so it can't overwrite the page's roots
            // after a newer request has started.
            if ( GetRootsJob.this.isCancelled() )
            {
                return;
            }

            // From here on the job may no longer be cancelled or interrupted, so the cache update
            // and the latch release finish together.
            GetRootsJob.this.setCanBeCancelled( false );
            GetRootsJob.this.setMayBeInterrupted( false );
            GetRootsJob.this.setMessage( UiJobMessages.UPDATE_UI );
            GetRootsJob.this.page.updateRootCache( rootNames );
            GetRootsJob.this.page.stopWait();
            // Releases both runImpl and any waitUntilDone caller.
            countDown();
        }

        @Override
        public void cancelled()
        {
            super.cancelled();
            GetRootsJob.this.page.stopWait();
        }

        @Override
        public void caught( Throwable t )
        {
            // Errors after cancellation are swallowed, so the job is not marked as failed.
            if ( GetRootsJob.this.isCancelled() )
            {
                return;
            }

            GetRootsJob.this.setStatus( JobStatus.ERROR );
            GetRootsJob.this.setMessage( UiJobMessages.ERROR );
            GetRootsJob.this.page.stopWait();
            super.caught( t );
        }
    }
}

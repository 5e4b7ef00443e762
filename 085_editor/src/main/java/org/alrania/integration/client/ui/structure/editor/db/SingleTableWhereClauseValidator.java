/*
 * Background UI job that asks the server, through a provider built from the connection parameters,
 * to validate one object's WHERE clause and then waits for the answer. runImpl starts the request
 * and blocks on a one-count latch that is shared with the callback and its base class. Success
 * counts the latch down in whereClauseIsValid, and isValid then reports the callback's result.
 * Valid, error and cancel outcomes each call page.stopWait so the page leaves its waiting state.
 * waitUntilDone lets another thread block on the same latch.
 */
package org.alrania.integration.client.ui.structure.editor.db;

import java.util.concurrent.CountDownLatch;

import org.alrania.application.ui.job.JobStatus;
import org.alrania.application.ui.job.UiJob;
import org.alrania.application.ui.job.UiJobMessages;
import org.alrania.integration.client.database.serverapi.DatabaseInfoProviderFactory;
import org.alrania.integration.client.database.serverapi.WhereClauseValidationCallback;
import org.alrania.integration.client.ui.structure.editor.AbstractWizardServerCallback;
import org.alrania.integration.database.driver.ConnectionParams;
import org.alrania.integration.database.info.DatabaseObject;

final class SingleTableWhereClauseValidator extends UiJob {

    private final SingleTableWhereClausePage page;

    private final ConnectionParams connectionParams;

    private final DatabaseObject dbObject;

    private final String where;

    /**
     * One count: a single release by the callback frees runImpl and every waitUntilDone caller at
     * once.
     */
    private final CountDownLatch latch;

    private final WhereClauseCallback callback;

    public SingleTableWhereClauseValidator(SingleTableWhereClausePage page, ConnectionParams params,
            DatabaseObject object, String whereClause) {

        super(PackageResources.WhereClauseValidator.NAME);
        this.page = page;
        connectionParams = params;
        dbObject = object;
        where = whereClause;

        latch = new CountDownLatch(1);
        callback = new WhereClauseCallback();

        // Exceptions thrown inside the job go to the callback's caught, so they take the same
        // error path as server failures.
        setUncaughtExceptionHandler(callback);
        setBlockUntilDone(true);
    }

    @Override
    protected void runImpl() throws InterruptedException {
        setMessage(PackageResources.WhereClauseValidator.STARTED);

        DatabaseInfoProviderFactory.createProvider(connectionParams)
                .validateWhereClause(dbObject, where, callback);
        // The request is asynchronous, so the job thread parks here until the callback releases
        // the latch; an interrupt ends the wait with InterruptedException.
        latch.await();
    }

    @Override
    protected void onJobCancelled() {
        // The page is told to stop waiting before the callback records the cancellation.
        page.stopWait();
        callback.cancelled();
    }

    public void waitUntilDone() throws InterruptedException {
        latch.await();
    }

    public boolean isValid() {
        return callback.succeeded();
    }

    private final class WhereClauseCallback extends AbstractWizardServerCallback
            implements WhereClauseValidationCallback {

        public WhereClauseCallback() {
            super(page, latch);
            setErrorMessage(PackageResources.WhereClauseValidator.ERROR_MESSAGE);
        }

        @Override
        public void whereClauseIsValid() {
            // Answers that arrive after the job was cancelled are ignored, so they change neither
            // the job nor the page.
            if (SingleTableWhereClauseValidator.this.isCancelled()) {
                return;
            }
            // After a valid answer the job can no longer be cancelled or interrupted, so a late
            // cancel cannot override the result.
            SingleTableWhereClauseValidator.this.setCanBeCancelled(false);
            SingleTableWhereClauseValidator.this.setMayBeInterrupted(false);
            page.stopWait();
            countDown();
        }

        @Override
        public void caught(Throwable ex) {
            if (SingleTableWhereClauseValidator.this.isCancelled()) {
                return;
            }
            // The job's status and message are set to error before the base class handles the
            // exception.
            SingleTableWhereClauseValidator.this.setStatus(JobStatus.ERROR);
            SingleTableWhereClauseValidator.this.setMessage(UiJobMessages.ERROR);
            page.stopWait();
            super.caught(ex);
        }

        @Override
        public void cancelled() {
            super.cancelled();
            page.stopWait();
        }
    }

}

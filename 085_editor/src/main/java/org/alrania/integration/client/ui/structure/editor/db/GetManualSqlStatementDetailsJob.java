/*
 * Runs a blocking UI job that asks the server to describe one manually written SQL statement, then
 * hands the result both to a waiting caller and to a receiver. The constructor sets an inner
 * callback as the job's uncaught-exception handler. runImpl checks the connection's driver before
 * it sends a single ManualSqlStatement to the info provider. A retrieved result, an unsupported
 * driver, an error or a cancellation each end in the callback's setDetails. setDetails stores the
 * statement or null, opens a one-shot latch and notifies the receiver. getDetails waits on that
 * latch, so the job must already be submitted when it is called.
 */
package org.alrania.integration.client.ui.structure.editor.db;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.job.UiJob;
import org.alrania.integration.client.database.serverapi.DatabaseInfoProvider;
import org.alrania.integration.client.database.serverapi.DatabaseInfoProviderFactory;
import org.alrania.integration.client.database.serverapi.GetTableInfoCallback;
import org.alrania.integration.data.entity.id.SourceId;
import org.alrania.integration.database.driver.ConnectionParams;
import org.alrania.integration.database.driver.DriverDescriptor;
import org.alrania.integration.database.info.DatabaseObject;
import org.alrania.integration.database.info.DatabaseObjectContainer;
import org.alrania.integration.database.info.DatabaseObjectType;
import org.alrania.integration.database.info.ManualSqlStatement;
import org.alrania.system.callback.NoReceiver;
import org.alrania.system.callback.Receiver;

final class GetManualSqlStatementDetailsJob extends UiJob {

    private final String sql;
    private final ConnectionParams connectionParams;
    private final SourceId sourceId;
    private final Callback callback;
    /**
     * Written before the latch opens, so a thread returning from getDetails reads the value that
     * setDetails stored, unless its wait was interrupted.
     */
    private ManualSqlStatement details;

    /**
     * Notified from setDetails with the same value that is stored in details; setReceiver replaces
     * this initial NoReceiver instance.
     */
    private Receiver<ManualSqlStatement> receiver;

    public GetManualSqlStatementDetailsJob(String sql, ConnectionParams connectionParams, SourceId sourceId) {
        super("Testing the SQL statement");
        this.sql = sql;
        this.connectionParams = connectionParams;
        this.sourceId = sourceId;
        callback = new Callback();
        receiver = NoReceiver.create();
        setBlockUntilDone(true);
        // Exceptions thrown while the job runs reach Callback.caught, which opens the latch with
        // null instead of leaving getDetails waiting.
        setUncaughtExceptionHandler(callback);
    }

    @Override
    protected void runImpl() throws InterruptedException {
        if (isSupportedLocation()) {
            DatabaseInfoProvider provider = DatabaseInfoProviderFactory.createProvider(connectionParams);
            // The request carries exactly one object, which is why tableInfoRetrieved accepts only
            // a MANUAL_SQL container that holds a single object.
            DatabaseObject[] objects = { new ManualSqlStatement(sql) };
            provider.getTableInfo(connectionParams, sourceId, null, objects, callback);
        }
    }

    /**
     * A location with no driver, or a driver without manual SQL support, reports an error through
     * the callback, so a waiting getDetails returns null instead of hanging.
     */
    private boolean isSupportedLocation() {
        DriverDescriptor driver = connectionParams.getDriver();
        boolean supported = driver != null && driver.isManualSqlStatementSupported();
        if (!supported) {
            callback.caught(new Exception("Manual SQL statements are not supported for the selected database. "
                    + "Have you just changed its driver?"));
        }
        return supported;
    }

    @Override
    protected void onJobCancelled() {
        // Opens the latch with null so that getDetails does not wait forever on a cancelled job.
        callback.cancelled();
    }

    /**
     * This method blocks until the statement details are available.
     */
    public ManualSqlStatement getDetails() {
        // Returns null for an unsupported driver, a result with no single MANUAL_SQL object, an
        // error, a cancellation or an interrupted wait.
        callback.waitFor();
        return details;
    }

    public void setReceiver(Receiver<ManualSqlStatement> receiver) {
        this.receiver = receiver;
    }

    /**
     * Turns the provider's answer, an error or a cancellation into a setDetails call.
     */
    private final class Callback implements GetTableInfoCallback {

        /**
         * Count of one: the first setDetails opens it for every waiter, and later calls still
         * overwrite details and notify the receiver.
         */
        private final CountDownLatch latch = new CountDownLatch(1);

        public void waitFor() {
            try {
                latch.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag; getDetails then returns whatever details holds at
                // that moment.
                Thread.currentThread().interrupt();
                // quit waiting
            }
        }

        @Override
        public void tableInfoRetrieved(DatabaseObjectContainer[] containers) {
            // A result that arrives after cancellation is dropped, because cancelled() has already
            // reported null.
            if (isCancelled()) {
                return;
            }
            for (DatabaseObjectContainer<?> container : containers) {
                if (container.getObjectType() == DatabaseObjectType.MANUAL_SQL) {
                    List<?> allObjects = container.getAllObjects();
                    // For example, containers [TABLE with 3 objects, MANUAL_SQL with 1] yield that
                    // one statement, while an empty or multi-object MANUAL_SQL container falls
                    // through to null.
                    if (allObjects.size() == 1) {
                        setDetails((ManualSqlStatement) allObjects.get(0));
                        return;
                    }
                }
            }
            setDetails(null);
        }

        private void setDetails(ManualSqlStatement statement) {
            details = statement;
            latch.countDown();
            receiver.handle(statement);
        }

        @Override
        public void cancelled() {
            setDetails(null);
        }

        @Override
        public void caught(Throwable e) {
            // Errors after cancellation are ignored, since the cancellation has already delivered
            // null.
            if (isCancelled()) {
                return;
            }
            setDetails(null);
            ErrorLog.attention(GetManualSqlStatementDetailsJob.class,
                    "An error occurred. Make sure that the SQL statement is valid.", e);
        }

    }

}

/*
 * Swing action, bound to F5, that checks the SQL returned by a supplier by running
 * GetManualSqlStatementDetailsJob in the background. The action disables itself before submitting
 * the job. When the result arrives, it enables itself again, passes the result to an external
 * receiver, and opens a column-information dialog for a non-null result. The wait service and
 * receiver can be replaced before the action is triggered; their defaults are WaitService.NONE and
 * a no-op receiver.
 */
package org.alrania.integration.client.ui.structure.editor.db;

import com.google.common.base.Supplier;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.ui.Alert;
import org.alrania.integration.client.database.ui.DatabaseColumnsTable;
import org.alrania.integration.data.entity.id.SourceId;
import org.alrania.integration.data.location.DatabaseLocation;
import org.alrania.integration.database.driver.ConnectionParams;
import org.alrania.integration.database.info.ManualSqlStatement;
import org.alrania.system.callback.NoReceiver;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.action.ActionUtils;
import org.alrania.ui.dialog.UiProviderDialogDisplayer;
import org.alrania.ui.util.KeyUtils;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.wait.WaitService;

/**
 * Action for testing a manual SQL statement and getting some details about how the statement behaves.
 */ 
final class TestManualSqlStatementAction extends AbstractAction {

    private final DatabaseLocation dbLocation;
    private final SourceId sourceId;
    private final Supplier<String> sqlSupplier;
    private WaitService waitService;
    private Receiver<ManualSqlStatement> externalCallback;

    public TestManualSqlStatementAction(DatabaseLocation dbLoc, SourceId srcId, Supplier<String> sqlSupplier) {
        super("Check Synta&x...");
        this.waitService = WaitService.NONE;
        this.dbLocation = dbLoc;
        this.sourceId = srcId;
        this.sqlSupplier = sqlSupplier;
        this.externalCallback = NoReceiver.create();

        putValue(SHORT_DESCRIPTION,
                "Check the syntax of the entered SQL statement, and view information about the resulting columns");
        putValue(ACCELERATOR_KEY, KeyUtils.F5);
        
        // The supplier must return non-null here because isEmpty is called on it directly;
        // submitJob uses StringUtils.isEmpty, which treats null as empty.
        setEnabled(!sqlSupplier.get().isEmpty());
    }

    public void setCallback(Receiver<ManualSqlStatement> externalCall) {
        this.externalCallback = externalCall;
    }

    public void setWaitService(WaitService waitService) {
        this.waitService = waitService;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Disabling and submitting are posted to the event thread, so the action cannot be started
        // a second time while a job is running.
        EventQueue.invokeLater(new Runnable() {
            @Override public void run() {
                setEnabled(false);
                submitJob();
            }
        });
    }

    private void submitJob() {
        final String sql = sqlSupplier.get();
        // The check stops here with an error message, and no job is submitted.
        if (StringUtils.isEmpty(sql)) {
            Alert.error("Please enter a SQL statement to test.", "No SQL Statement");
            return;
        }

        final ConnectionParams params = dbLocation.getConnectionParams();
        GetManualSqlStatementDetailsJob job = new GetManualSqlStatementDetailsJob(sql, params, sourceId);
        job.setReceiver(new Callback());
        // The job runs under the configured wait service and reports to Callback.
        job.submit(waitService, 0);
    }

    private final class Callback implements Receiver<ManualSqlStatement> {
        @Override
        public void handle(ManualSqlStatement object) {
            // Re-enables the action through setEnabledSafely before anything else, then passes the
            // result on. The external receiver is also called when the result is null; in that
            // case no dialog is shown.
            ActionUtils.setEnabledSafely(TestManualSqlStatementAction.this, true);
            externalCallback.handle(object);
            if (object != null)
                displayColumnInfo(object);
        }

        private void displayColumnInfo(final ManualSqlStatement object) {
            Runnable displayAction = new Runnable() {
                @Override
                public void run() {
                    DatabaseColumnsTable table = new DatabaseColumnsTable(object);
                    UiProviderDialogDisplayer.display(UiUtils.getActiveFrame(), table, "Column Information");
                }
            };
            // The dialog is built and shown on the event dispatch thread, which Swing requires,
            // regardless of which thread calls handle.
            EventQueue.invokeLater(displayAction );
        }
    }
}

/*
 * A CLI command that fetches the connection pool's status report, writes it to the main log and
 * shows it in a read-only text dialog. It fails with a CommandException when the supplied
 * connection factory is not a pooling one.
 */
package com.alrania.integration.client.ui.sfdc;

import java.awt.EventQueue;

import org.alrania.application.log.ApplicationLog;
import org.alrania.application.ui.Alert;
import org.alrania.application.ui.ApplicationUi;
import org.alrania.cli.CommandException;
import org.alrania.cli.CommandExecutor;
import org.alrania.integration.salesforce.PoolingConnectionFactory;
import org.alrania.integration.salesforce.SalesforceConnectionFactory;
import org.alrania.ui.Size;
import org.alrania.ui.widget.text.KongaTextArea;

/**
 * CLI command that logs and shows the connection pool status.
 */
public final class PrintPooledConnectionsReportCommandExecutor implements CommandExecutor {

    private final PoolingConnectionFactory pool;

    public PrintPooledConnectionsReportCommandExecutor(SalesforceConnectionFactory connFactory) {
        // Decided once at construction; null means the factory does not pool, and every execute
        // call will then fail.
        pool = (connFactory instanceof PoolingConnectionFactory) ? (PoolingConnectionFactory) connFactory : null;
    }

    /** {@inheritDoc} */
    public void execute(String[] args) throws CommandException {
        // The arguments are not read; the only check is whether a pool is in use.
        if (pool == null) {
            throw new CommandException("Not using a connection pool.");
        }

        String report = pool.getPooledConnectionsReport();
        ApplicationLog.getMainLogger().info(report);

        viewReport(report);
    }

    private void viewReport(final String report) {
        // The dialog is posted to the event queue, so its components are created on the event
        // dispatch thread and execute returns without waiting for the dialog.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                KongaTextArea area = KongaTextArea.viewer(report, Size.rows(6), Size.columns(80));
                // Wrapping is off, so each report line stays on one row; 80 columns and 6 rows are
                // shown, and longer or further text needs scrolling.
                area.setLineWrap(false);
                Alert.info(ApplicationUi.getAppWinFrame(), area, "Connection Pool Status");
            }
        });
    }
}

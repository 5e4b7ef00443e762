package com.alrania.integration.client.ui.sfdc;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.window.editor.SaveEditorException;
import org.alrania.integration.activity.ui.monitor.OperationMonitorSite;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.integration.client.ui.interchange.component.page.entity.IntegrationEntityPage;
import org.alrania.integration.client.ui.operation.runner.OperationRunner;
import org.alrania.integration.data.entity.Operation;
import org.alrania.system.callback.Receiver;

/**
 * An action to run a specific operation. If the runner or the operation
 * doesn't exist we won't be enabled. Before running we save the associated
 * page if dirty. If saving fails, we won't actually run. When the runner
 * reports the ID of the started instance, the activity monitor is opened
 * for it.
 */
public final class RunOperationAction extends AbstractAction {

    private final Operation op;
    private final OperationMonitorSite monitorSite;
    private final OperationRunner runner;
    private final IntegrationEntityPage page;

    public RunOperationAction(String kind, Operation op, OperationRunner runner, 
                              IntegrationEntityPage page, OperationMonitorSite monitorSite) {
        super("&Run "+kind, ClientIcons.RUN_OPERATION_16);
        this.op = op;
        this.runner = runner;
        this.page = page;
        this.monitorSite = monitorSite;

        putValue("KongaMediumIconKey", ClientIcons.RUN_OPERATION_24);
        putValue("SwingLargeIconKey", ClientIcons.RUN_OPERATION_24);
        putValue(SHORT_DESCRIPTION, "Run this "+kind);

        // Disabled when runner or op is null; actionPerformed does not check them again.
        setEnabled(runner != null && op != null);
    }

    /**
     * Save the page if dirty, then run the operation. If the save
     * fails for any reason, don't actually run the operation.
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                // The operation runs only if the page is clean or was saved; a failed save is
                // logged and the run is skipped.
                if (savePageIfDirty()) {
                    runner.run(op, 1, new Callback());
                }
            }
        });
    }

    private boolean savePageIfDirty() {
        // page must not be null; a page that is not dirty is not saved.
        if (page.isDirty()) {
            try {
                page.save();
            } catch (SaveEditorException e) {
                ErrorLog.attention(getClass(), null, e);
                return false;
            }
        }
        return true;
    }

    private final class Callback implements Receiver<Long> {
        @Override
        public void handle(final Long opInstanceId) {
            // The monitor is opened on the event dispatch thread, whichever thread delivers the
            // instance ID.
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    monitorSite.openActivityMonitor(opInstanceId);
                }
            });
        }
    }
}

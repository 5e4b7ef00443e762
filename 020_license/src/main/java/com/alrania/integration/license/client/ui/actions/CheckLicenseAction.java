/*
 * Menu action that fetches the license installed on the server and displays it. execute submits a
 * CheckLicenseJob, which runs CheckLicenseCall on the job's thread. On success the callback
 * schedules a LicenseInfoDisplayer on the Swing event thread and passes it the same credentials
 * the check used. Uncaught failures go to the error log with a fixed message, and cancellation,
 * such as when no credentials are obtained, shows nothing.
 */
package com.alrania.integration.license.client.ui.actions;

import com.alrania.integration.license.LicenseInfo;
import com.alrania.integration.license.client.ui.LicenseInfoDisplayer;
import com.alrania.integration.license.server.CheckLicenseCallback;
import com.alrania.integration.license.server.LicenseService;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.action.AbstractApplicationAction;
import org.alrania.application.ui.job.UiJob;
import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.client.server.login.LoginCredentials;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.ui.wait.WaitService;

public final class CheckLicenseAction extends AbstractApplicationAction {

    private final ServerManager serverManager;
    private final LicenseService licenseService;
    private final WaitService waitService;

    public CheckLicenseAction(final ServerManager serverManager, final LicenseService licenseService,
        final WaitService waitService) {
        super("Check.License", "&Check License", ClientIcons.getIcon("License.Check.16"));
        this.serverManager = serverManager;
        this.licenseService = licenseService;
        this.waitService = waitService;
        
        putValue(Action.SHORT_DESCRIPTION,
            "Check the license that is currently installed on a Alrania server.");
    }

    @Override
    public void execute(final ActionEvent event) {
        // A new job is created per click, so no call state carries over between checks.
        UiJob checkJob = new CheckLicenseJob(serverManager, licenseService, waitService);
        checkJob.submit(waitService, 0);
    }

    private static class CheckLicenseJob extends UiJob {

        private final ServerManager serverManager;
        private final LicenseService licenseService;
        private final WaitService waitService;
        /**
         * The same instance is registered below as the uncaught exception handler, so service
         * results and job failures meet in one object.
         */
        private final Callback callback = new Callback();

        public CheckLicenseJob(final ServerManager serverManager, final LicenseService licenseService,
            final WaitService waitService) {
            super("Check License");
            this.serverManager = serverManager;
            this.licenseService = licenseService;
            this.waitService = waitService;
            // The job is constructed with setBlockUntilDone(true), matching the activation and
            // download jobs.
            setBlockUntilDone(true);
            setUncaughtExceptionHandler(callback);
        }

        @Override
        protected void runImpl() throws InterruptedException {
        	new CheckLicenseCall(licenseService, serverManager).makeCall(callback);
        }
        
        /**
         * Unlike the static callbacks in the other actions, this one is an inner class because
         * building the displayer needs the job's serverManager and waitService.
         */
        private class Callback implements CheckLicenseCallback {

            @Override
            public void receivedInfo(LicenseInfo info, LoginCredentials credentials) {
                // The displayer is built inside invokeLater, so its Swing components are created
                // on the event dispatch thread whatever thread the service calls back on.
                EventQueue.invokeLater(showLicenseInfo(info, credentials));
            }

            private Runnable showLicenseInfo(final LicenseInfo info, final LoginCredentials credentials) {
                return new Runnable() {
                    @Override
                    public void run() {
                        LicenseInfoDisplayer displayer = new LicenseInfoDisplayer(serverManager,
                            info, waitService);
                        // The credentials that succeeded for the check are handed to the displayer
                        // before display is called.
                        displayer.setServerCredentials(credentials);
                        displayer.display();
                    }
                };
            }
            
            @Override
            public void caught(Throwable t) {
                // Unlike the other actions, a fixed message is logged alongside the throwable.
                ErrorLog.attention(LicenseService.class,
                    "Failed to retrieve the requested license information from the server.", t);
            }

            @Override
            public void cancelled() {
            }
        }
    }
}

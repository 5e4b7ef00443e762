/*
 * Menu action that lets the user paste a license key and activates it on the server. execute runs
 * the prompt under a BusyWorker. The prompt shows a continue/cancel wizard dialog and submits an
 * ActivationJob only when Continue was pressed and the key is not empty. The job hands the key to
 * ActivateLicenseCall, which obtains credentials and agreement consent before calling the license
 * service. The nested Callback reports success, server errors and bad credentials through alerts,
 * and sends uncaught failures to the error log.
 */
package com.alrania.integration.license.client.ui.actions;

import com.alrania.integration.license.server.ActivateLicenseCallback;
import com.alrania.integration.license.server.LicenseService;

import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.apache.commons.lang.StringUtils;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.Alert;
import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.BusyWorker;
import org.alrania.application.ui.NonBlockingAlert;
import org.alrania.application.ui.action.AbstractApplicationAction;
import org.alrania.application.ui.job.UiJob;
import org.alrania.application.ui.widget.WizardStyleDialog;
import org.alrania.integration.client.server.ServerInfo;
import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.client.server.login.InvalidCredentialsException;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.ui.Size;
import org.alrania.ui.dialog.KongaDialog;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.wait.WaitService;
import org.alrania.ui.widget.text.KongaTextArea;

public final class ActivateLicenseAction extends AbstractApplicationAction {

    private final ServerManager serverManager;
    private final LicenseService licenseService;
    private final WaitService waitService;

    public ActivateLicenseAction(final ServerManager serverManager, final LicenseService licenseService,
        final WaitService waitService) {
        super("Activate.License",
            "&Activate License", ClientIcons.LICENSE_16);

        this.serverManager = serverManager;
        this.licenseService = licenseService;
        this.waitService = waitService;
        
        putValue(Action.SHORT_DESCRIPTION,
            "Upload and activate a license key that you have received from Alrania.");
    }

    @Override
    public void execute(final ActionEvent event) {
        Runnable promptAction = new Runnable() {
            @Override
            public void run() {
                promptUserForLicenseKey();
            }
        };
        
        // The prompt runs under a BusyWorker tied to the same wait service that the upload job is
        // later submitted to.
        new BusyWorker(waitService, promptAction).run();
    }

    private void promptUserForLicenseKey() {
        LicenseKeyEntryUi licenseKeyUploader = new LicenseKeyEntryUi();

        try {
            WizardStyleDialog dialog = createDialog(licenseKeyUploader);
            dialog.setVisible(true);
            
            // A cancelled dialog ends the action here, and an empty or null key
            // (StringUtils.isNotEmpty is false for both) does too, so the server is never
            // contacted.
            if (dialog.wasOkPressed()) {
                String licenseKey = licenseKeyUploader.getLicenseKey();
                if (StringUtils.isNotEmpty(licenseKey)) {
                    uploadLicenseKey(licenseKey);
                }
            }
        } finally {
            // The finally block disposes the entry UI whether the dialog was confirmed, cancelled
            // or threw.
            licenseKeyUploader.dispose();
        }
    }

    private WizardStyleDialog createDialog(final LicenseKeyEntryUi licenseUploader) {
        WizardStyleDialog dialog = new WizardStyleDialog(UiUtils.getActiveWindow(),
            "Upload License Key", licenseUploader, KongaDialog.CONTINUE_CANCEL, true);
        dialog.setContinueButtonAsDefault();
        // A null argument centres the dialog on the screen, not on the active window that owns it.
        dialog.setLocationRelativeTo(null);
        return dialog;
    }

    private void uploadLicenseKey(final String licenseKey) {
        // A new job is built for each upload, carrying only the key; credentials are resolved
        // later, inside the job.
        UiJob uploadJob = new ActivationJob(serverManager, licenseService, licenseKey);
        uploadJob.submit(waitService, 0);
    }

    private static class ActivationJob extends UiJob {

        private final ServerManager serverManager;
        private final LicenseService licenseService;
        private final String licenseKey;
        /**
         * One Callback instance serves both as the service's result callback and as the job's
         * uncaught exception handler, so failures from either path end up in the same object.
         */
        private final Callback callback = new Callback();

        public ActivationJob(final ServerManager serverManager, final LicenseService licenseService,
            final String licenseKey) {
            super("Upload License Key To Server");
            this.serverManager = serverManager;
            this.licenseService = licenseService;
            this.licenseKey = licenseKey;
            setBlockUntilDone(true);
            setUncaughtExceptionHandler(callback);
        }

        @Override
        protected void runImpl() throws InterruptedException {
        	// Credentials and the license agreement are settled inside makeCall, on the job's
        	// thread. If either is refused or missing, only callback.cancelled runs and the
        	// service is not called.
        	new ActivateLicenseCall(licenseService, serverManager).makeCall(licenseKey, callback);
        }
        
        private static class Callback implements ActivateLicenseCallback {

            @Override
            public void licenseWasActivated(final ServerInfo serverInfo) {
                NonBlockingAlert.info("The license has been activated.",
                    "License Activated");
            }

            @Override
            public void activationError(final String message) {
                // The server's error text goes into a text area viewer of 10 rows by 60 columns
                // rather than a plain message, so long messages stay readable.
                KongaTextArea textArea = KongaTextArea.viewer(message,
                    Size.rows(10), Size.columns(60));
                NonBlockingAlert.message(ApplicationUi.getAppWinFrame(),
                    textArea, "License Activation Error", Alert.Type.ERROR);
            }

            @Override
            public void invalidCredentials(final InvalidCredentialsException exception) {
                // The exception's own message is followed by a blank line and a note that
                // activation did not happen.
                NonBlockingAlert.error(ApplicationUi.getAppWinFrame(), exception.getMessage()
                    + "\n\nThe license was not activated.",
                    "Invalid credentials");
            }
            
            @Override
            public void caught(Throwable t) {
                // Passing a null message leaves the throwable as the only detail in the log entry.
                ErrorLog.attention(LicenseService.class, null, t);
            }

            /**
             * Cancellation covers missing credentials and any agreement answer other than AGREED;
             * nothing is shown here, and ActivateLicenseCall itself warns only on DID_NOT_AGREE.
             */
            @Override
            public void cancelled() {
            }
        }
    }
}

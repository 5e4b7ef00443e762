/*
 * Menu action that retrieves the server's installation ID, which is needed to request a license
 * key, and shows it with instructions. Credentials set through setServerCredentials are copied
 * into each TestJob when execute runs and passed to DownloadLicenseKeyGenerationInfoCall, so the
 * login lookup and dialog are skipped when they are present. On success the callback shows an
 * InstallationIdViewer on the event thread. Invalid credentials raise an error alert, uncaught
 * failures are logged, and cancellation is silent.
 */
package com.alrania.integration.license.client.ui.actions;

import com.alrania.integration.license.server.GetLicenseKeyGenerationInfoCallback;
import com.alrania.integration.license.server.LicenseKeyGenerationInfo;
import com.alrania.integration.license.server.LicenseService;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.Action;

import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.Alert;
import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.NonBlockingAlert;
import org.alrania.application.ui.action.AbstractApplicationAction;
import org.alrania.application.ui.job.UiJob;
import org.alrania.integration.client.server.ServerManager;
import org.alrania.integration.client.server.login.InvalidCredentialsException;
import org.alrania.integration.client.server.login.LoginCredentials;
import org.alrania.integration.client.ui.icons.ClientIcons;
import org.alrania.ui.wait.WaitService;

public final class DownloadLicenseKeyGenerationInfoAction extends AbstractApplicationAction {

    private final ServerManager serverManager;
    private final LicenseService licenseService;
    /**
     * Optional; when null, the call falls back to the current login or a login dialog. It is not
     * final, so it can change between executions.
     */
    private LoginCredentials serverCredentials;
    private final WaitService waitService;

    public DownloadLicenseKeyGenerationInfoAction(final ServerManager serverManager,
        final LicenseService licenseService, final WaitService waitService) {
        super("Get.License.Key.Generation.Info",
            "&Request New License", ClientIcons.getIcon("License.Request.16"));
        this.serverManager = serverManager;
        this.licenseService = licenseService;
        this.waitService = waitService;
        
        putValue(Action.SHORT_DESCRIPTION,
            "Download the installation ID that is needed for creating a license key for your server.");
    }
    
    public void setServerCredentials(final LoginCredentials serverCredentials){
        this.serverCredentials = serverCredentials;
    }   

    @Override
    public void execute(final ActionEvent event) {
        // The credentials are read at this moment, so a later setServerCredentials call does not
        // affect a job that is already submitted.
        UiJob testJob = new TestJob(serverManager, licenseService, serverCredentials);
        testJob.submit(waitService, 0);
    }

    private static class TestJob extends UiJob {

        private final ServerManager serverManager;
        private final LicenseService licenseService;
        private final LoginCredentials serverCredentials;
        private final Callback callback = new Callback();

        public TestJob(final ServerManager serverManager, final LicenseService licenseService,
            final LoginCredentials serverCredentials) {
            super("Get License Key Info");
            this.serverManager = serverManager;
            this.licenseService = licenseService;
            this.serverCredentials = serverCredentials;
            setBlockUntilDone(true);
            setUncaughtExceptionHandler(callback);
        }

        @Override
        protected void runImpl() throws InterruptedException {
        	DownloadLicenseKeyGenerationInfoCall call =
        			new DownloadLicenseKeyGenerationInfoCall(licenseService, serverManager);
        	// This may pass null, in which case getCredentials in the base class does its own
        	// lookup.
        	call.setServerCredentials(serverCredentials);
            call.makeCall(callback);
        }

        private static class Callback implements GetLicenseKeyGenerationInfoCallback {

            @Override
            public void licenseKeyGenerationInfoReceived(final LicenseKeyGenerationInfo info) {
                // The viewer is built inside invokeLater so its Swing components are created on
                // the event dispatch thread.
                EventQueue.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        // The alert is given a null parent, while the invalid-credentials alert
                        // below is parented to the application frame.
                        NonBlockingAlert.message(null,
                        		new InstallationIdViewer(info.getServerInstallationId()),
                            "License Request Instructions", Alert.Type.INFORMATION);
                    }
                });
            }

            @Override
            public void invalidCredentials(final InvalidCredentialsException exception) {
                // Unlike the success path, this alert is not wrapped in invokeLater.
                NonBlockingAlert.error(ApplicationUi.getAppWinFrame(), exception.getMessage(),
                    "Invalid credentials");
            }

            @Override
            public void caught(Throwable t) {
                // The failure is logged with a null message, so the throwable carries all the
                // detail.
                ErrorLog.attention(LicenseService.class, null, t);
            }

            @Override
            public void cancelled() {
            }
        }
    }
}

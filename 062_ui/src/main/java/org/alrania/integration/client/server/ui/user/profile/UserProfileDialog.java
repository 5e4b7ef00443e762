/*
 * Wizard-style dialog where the user views and edits their profile. Opening the dialog submits a
 * download job behind a centred progress overlay. When the user arrives, the panel is filled, the
 * overlay is removed and OK is enabled. OK copies the edits into the user object and submits an
 * upload job with its own overlay. currentProcess holds the job in flight, so closing the dialog
 * can cancel it.
 */
package org.alrania.integration.client.server.ui.user.profile;

import java.awt.Color;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.job.DefaultUiJobProgressMonitor;
import org.alrania.application.ui.job.UiJob;
import org.alrania.application.ui.undo.UndoRedoControllers;
import org.alrania.application.ui.widget.WizardStyleDialog;
import org.alrania.integration.client.server.login.LoginConfiguration;
import org.alrania.integration.user.User;
import org.alrania.ui.UiProvider;
import org.alrania.ui.canvas.ContainerCanvas;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.overlay.OverlayCenterPositioner;

/**
 * User profile dialog
 * 
 */
public final class UserProfileDialog extends WizardStyleDialog {

    private final LoginConfiguration loginConfig;
    /**
     * Created once per dialog, while a new upload job is made on each OK.
     */
    private final DownloadUserProfileJob downloadProcess;
    private final DefaultUiJobProgressMonitor downloadMonitor;
    private DefaultUiJobProgressMonitor uploadMonitor;
    private final UserProfilePanel profilePanel;
    /**
     * Job still running, or null once the download has delivered the user; closing the dialog
     * cancels it through the job manager.
     */
    private UiJob currentProcess;
    private JComponent progressOverlay;

    /**
     * Private: instances are made only through showProfile. OK starts disabled, so nothing can be
     * uploaded before the profile has been downloaded.
     */
    private UserProfileDialog(LoginConfiguration loginConfig, Window window) {
        super(window, Strings.get("UserProfile.Title"));
        this.loginConfig = loginConfig;
        downloadProcess = new DownloadUserProfileJob(this);
        downloadMonitor = new DefaultUiJobProgressMonitor(downloadProcess, false);
        profilePanel = new UserProfilePanel();
        getDefaultLayout().center(wrapUi(profilePanel));
        getOKButton().setEnabled(false);
        pack();
        manageLocation();
        setResizable(false);
        enableUndoRedoForTextComponents(UndoRedoControllers.textFactory());
    }

    public static void showProfile(final Window owner, final LoginConfiguration loginConfig) {
        // Dialog construction and display go through UiUtils.runOnEventThread instead of running
        // directly on the caller's thread.
        UiUtils.runOnEventThread(new Runnable() {
            @Override
            public void run() {
                new UserProfileDialog(loginConfig, owner).setVisible(true);
            }
        });
    }

    @Override
    protected void onDialogClose() {
        if (currentProcess != null) {
            ApplicationUi.getJobManager().cancelJob(currentProcess);
        }
        super.onDialogClose();
    }

    @Override
    protected void onDialogOpened() {
        super.onDialogOpened();
        downloadProcess.addProgressMonitor(downloadMonitor);
        currentProcess = downloadProcess;
        downloadProcess.submit();
        displayProgressMonitor(downloadMonitor);
    }

    @Override
    protected void onOk() {
        User user = profilePanel.applyToUser();
        UploadUserProfileJob job = new UploadUserProfileJob(loginConfig, this, user);
        createAndShowJobProgressDisplayer(job);
        currentProcess = job;
        job.submit();
        // OK stays disabled while the upload runs; onUploadFailed turns it back on, while success
        // closes the dialog.
        getOKButton().setEnabled(false);
    }

    private void createAndShowJobProgressDisplayer(UiJob job) {
        uploadMonitor = new DefaultUiJobProgressMonitor(job, false);
        job.addProgressMonitor(uploadMonitor);
        displayProgressMonitor(uploadMonitor);
    }

    private void displayProgressMonitor(UiProvider provider) {
        // Removes any earlier overlay first, so the upload monitor replaces the download one
        // rather than stacking on it.
        removeOverlay(progressOverlay);
        JPanel panel = new JPanel();
        ContainerCanvas.decorate(provider, panel);
        panel.setBackground(new Color(250, 250, 254));
        panel.setBorder(new LineBorder(Color.DARK_GRAY));
        panel.putClientProperty("konga.overlay.blocking", Boolean.TRUE);

        progressOverlay = panel;
        addOverlay(panel, new OverlayCenterPositioner());
    }

    void onUserInfoDownloaded(User user) {
        // Clearing currentProcess means closing the dialog after this point no longer cancels the
        // finished download.
        currentProcess = null;
        profilePanel.populate(user);
        removeOverlay(progressOverlay);
        getOKButton().setEnabled(true);
        setOkButtonAsDefault();
    }

    void onUploadFailed() {
        removeOverlay(progressOverlay);
        getOKButton().setEnabled(true);
    }
}

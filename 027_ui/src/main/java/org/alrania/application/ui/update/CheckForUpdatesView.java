/*
 * Window section that checks for a newer version, offers it for download, and follows the download
 * until it ends. A State field guards the flow: checkForUpdates moves IDLE to CHECKING and
 * startDownload moves to DOWNLOADING. The service callbacks return it to IDLE or DOWNLOADED, only
 * from tasks posted to the event queue. Each screen (message, new version, progress, error, done)
 * is swapped in through changeView, which replaces the single child at the top of a layout inside
 * a scroll pane under a layered pane. Closing asks the user through AbortDownloadPrompt while a
 * download job is held.
 */
package org.alrania.application.ui.update;

import com.google.common.base.Optional;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JToolBar;

import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.look.TextStyles;
import org.alrania.application.ui.look.WizardStyleSheet;
import org.alrania.application.ui.resources.CommonIcons;
import org.alrania.application.ui.window.AbstractWindowSectionContent;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.WindowSection;
import org.alrania.application.ui.window.action.ViewPreferencesAction;
import org.alrania.application.update.BranchId;
import org.alrania.application.update.CheckForUpdatesCallback;
import org.alrania.application.update.CheckForUpdatesRequest;
import org.alrania.application.update.DownloadNewVersionCallback;
import org.alrania.application.update.LatestVersion;
import org.alrania.application.update.UpdateService;
import org.alrania.application.update.UpdateServiceException;
import org.alrania.system.thread.Cancelable;
import org.alrania.system.thread.Timeout;
import org.alrania.ui.Empty;
import org.alrania.ui.layout.BorderLayoutBuilder;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.wait.DefaultMessageWaitService;
import org.alrania.ui.wait.MessageWaitService;
import org.alrania.ui.wait.WaitLock;
import org.alrania.ui.widget.KongaScrollPane;
import org.alrania.ui.widget.overlay.KongaLayeredPane;

public final class CheckForUpdatesView extends AbstractWindowSectionContent {

    public static final String ID = CheckForUpdatesView.class.getName();

    private final UpdateService updateService;
    private final BranchId branchId;
    private final KongaLayeredPane layeredPane;
    private final BorderLayoutBuilder layout;
    private final MessageWaitService waitService;

    /**
     * Callbacks from the update service change this only through invokeLater tasks, never
     * directly.
     */
    private State state = State.IDLE;
    /**
     * Non-null while a check is pending so that it can be canceled; cleared by
     * cancelCurrentCheckForUpdate and by the check callback's done task.
     */
    private CheckForUpdatesRequest checkForUpdatesRequest;
    /**
     * Non-null while a download is running; its presence is what makes closing the view prompt the
     * user.
     */
    private Cancelable currentDownloadJob;

    /**
     * Created in addToWindow and added by populateToolBar, so it is null until the view has been
     * added to a window.
     */
    private ViewPreferencesAction preferencesAction;


    private static enum State {
        IDLE,
        CHECKING,
        DOWNLOADING,
        DOWNLOADED
    }

    public CheckForUpdatesView(WindowSection section, UpdateService updateService, BranchId branchId) {
        super(ID, section);
        this.layeredPane = new KongaLayeredPane();
        this.layout = new BorderLayoutBuilder().withBackground(Colors.NEUTRAL_BACKGROUND);
        this.waitService = new DefaultMessageWaitService(layeredPane, WizardStyleSheet.MEDIUM_CAPTION_STYLE);
        this.updateService = updateService;
        this.branchId = branchId;

        KongaScrollPane scrollPane = new KongaScrollPane(layout.container());
        scrollPane.makeInconspicuous();
        layeredPane.setBaseComponent(scrollPane);
    }

    @Override
    public void addToWindow(ApplicationWindow window) {
        super.addToWindow(window);
        preferencesAction = new ViewPreferencesAction(window);
        preferencesAction.setInitialPath(new String[] { "Check for Updates" });
        // Re-adding the view starts a new check only when nothing is in progress; after a finished
        // download (DOWNLOADED) no automatic check runs.
        if (state == State.IDLE) {
            checkForUpdates();
        }
    }

    @Override
    public boolean removeFromWindow(boolean forced) {
        // A forced removal skips both the cancel and the prompt, so a pending check or running
        // download is left alone.
        if (!forced) {
            // The pending check is canceled before the prompt is shown, so it stays canceled even
            // when the user then chooses to leave the view open.
            cancelCheckForUpdatesRequest();
            if (!askUserAboutCurrentDownloadWhenClosing()) {
                return false;
            }
        }
        return super.removeFromWindow(forced);
    }

    private void cancelCheckForUpdatesRequest() {
        cancelCurrentCheckForUpdate();
    }

    private void cancelCurrentCheckForUpdate() {
        if (checkForUpdatesRequest != null) {
            checkForUpdatesRequest.cancel();
            checkForUpdatesRequest = null;
        }
    }

    private boolean askUserAboutCurrentDownloadWhenClosing() {
        // No download is running, so the view can close without asking.
        if (currentDownloadJob == null) {
            return true;
        }
        int choice = new AbortDownloadPrompt().ask(Optional.<JComponent>of(layout.container()));
        switch (choice) {
            case AbortDownloadPrompt.CLOSE_AND_ABORT:
                if (currentDownloadJob != null) {
                    currentDownloadJob.cancel();
                }
                return true;
            // The job is not canceled, so the download keeps going and its callbacks still reach
            // this view.
            case AbortDownloadPrompt.CLOSE_AND_CONTINUE:
                return true;
            // Returning false makes removeFromWindow veto the removal.
            case AbortDownloadPrompt.LEAVE_OPEN:
                return false;
            default:
                throw new RuntimeException("Unexpected choice: " + choice);
        }
    }


    public void checkForUpdates() {
        if (state != State.IDLE) {
            return;
        }
        state = State.CHECKING;
        // An empty label clears the previous screen while the wait message is shown.
        changeView(new JLabel(""));        
        WaitLock waitLock = waitService.startWait("Checking for updates");
        CheckForUpdatesCallback callback = new CheckForUpdatesCallbackImpl(waitLock);
        // The update service is given 30 seconds to answer.
        Timeout timeout = Timeout.seconds(30);
        checkForUpdatesRequest = updateService.checkForUpdates(branchId, callback, timeout);
    }

    public void showLatestVersion(LatestVersion version) {
        // Ignored during a download so its progress screen is not replaced; otherwise any pending
        // check is canceled, since the version is already known.
        if (state == State.DOWNLOADING) {
            return;
        }
        cancelCheckForUpdatesRequest();
        StartDownloadAction action = new StartDownloadAction(version);
        NewVersionUi ui = new NewVersionUi(version, layeredPane, action);
        changeView(ui.layout());
    }

    public void startDownload(LatestVersion version) {
        if (state == State.DOWNLOADING) {
            return;
        }
        cancelCurrentCheckForUpdate();
        // Checked before DownloadLocationFactory.getDestination, which rejects a version without a
        // download URL; this early return leaves state unchanged.
        if (!version.hasDownloadUrl()) {
            displayErrorMessage(new Exception("The download URL is missing. Please contact Support."));
            return;
        }

        // Set before the job starts, so a second startDownload call during the download returns
        // early.
        state = State.DOWNLOADING;
        File destination = DownloadLocationFactory.getDestination(version);
        DownloadProgessUi downloadUi = new DownloadProgessUi(version.getVersionNumber(), destination);
        DownloadCallback callback = new DownloadCallback(destination, downloadUi);
        currentDownloadJob = updateService.downloadNewVersion(version, destination, callback);

        // The cancel action needs the job handle, so it is attached only after downloadNewVersion
        // returns.
        downloadUi.setCancelAction(new CancelDownloadAction(currentDownloadJob));
        changeView(downloadUi.layout());
    }


    private class CheckForUpdatesCallbackImpl implements CheckForUpdatesCallback {

        private final WaitLock waitLock;
        /**
         * Volatile so that a cancel recorded by requestCanceled is visible to the result callbacks
         * on any thread; once it is set, those callbacks return early and show nothing.
         */
        private volatile boolean canceled;
        
        public CheckForUpdatesCallbackImpl(WaitLock waitLock) {
            this.waitLock = waitLock;
        }

        @Override
        public void isUpToDate() {
            if (canceled) {
                return;
            }
            done();
            displayMessage("You are running the latest version.", CommonIcons.INFO_24);
        }

        /**
         * Posted to the event queue because it resets fields the view's own methods read.
         * Releasing the wait lock ends the wait started in checkForUpdates, and state returns to
         * IDLE so that a new check can start.
         */
        private void done() {
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    waitLock.release();
                    checkForUpdatesRequest = null;
                    state = State.IDLE;
                }
            });
        }

        @Override
        public void laterVersionFound(LatestVersion version) {
            if (canceled) {
                return;
            }
            done();
            displayLatestVersionInfo(version);
        }

        /**
         * Event-queue tasks run in posting order, so this runs after done's task and
         * showLatestVersion sees state already back at IDLE.
         */
        private void displayLatestVersionInfo(final LatestVersion version) {
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    showLatestVersion(version);
                }
            });
        }

        @Override
        public void requestCanceled() {
            // Marks any later result as stale; unlike the other callbacks, this one shows its
            // warning without checking the flag.
            canceled = true;
            done();
            displayMessage("The check for updates did not complete.", CommonIcons.WARNING_24);
        }

        @Override
        public void resultNotAvailable(UpdateServiceException exception) {
            if (canceled) {
                return;
            }
            done();
            displayErrorMessage(exception);
        }
    }

    private class CheckAgainAction extends AbstractAction {

        public CheckAgainAction() {
            super("Check Again");
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    checkForUpdates();
                }            
            });
        }
    }

    private class StartDownloadAction extends AbstractAction {

        private final LatestVersion version;

        public StartDownloadAction(LatestVersion version) {
            super("&Download");
            this.version = version;
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    startDownload(version);
                }
            });
        }
    }

    private class DownloadCallback implements DownloadNewVersionCallback {

        private final File file;
        private final DownloadProgessUi ui;

        public DownloadCallback(File file, DownloadProgessUi ui) {
            this.file = file;
            this.ui = ui;
        }

        @Override
        public void progressUpdate(int percentComplete, String timeLeftMessage) {
            // Passed straight to the progress UI, without posting to the event queue.
            ui.updateProgress(percentComplete, timeLeftMessage);
        }

        @Override
        public void downloadComplete() {
            // DOWNLOADED blocks checkForUpdates and the automatic check in addToWindow. Clearing
            // currentDownloadJob stops the close prompt.
            done(State.DOWNLOADED);
            showDownloadCompleteMessage(file);
        }

        /**
         * Posted so that state and currentDownloadJob change on the event queue like the rest of
         * the view's fields.
         */
        private void done(final State state) {
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    CheckForUpdatesView.this.state = state;
                    currentDownloadJob = null;
                }
            });
        }

        private void showDownloadCompleteMessage(final File file) {
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    DownloadCompleteUi ui = new DownloadCompleteUi(file);
                    changeView(ui.layout());
                }
            });
        }

        @Override
        public void downloadCanceled() {
            // Back to IDLE, so a new check may start.
            done(State.IDLE);
            displayMessage("The download was canceled.", CommonIcons.INFO_24);
        }

        @Override
        public void downloadFailed(Exception exception) {
            done(State.IDLE);
            displayErrorMessage(exception);
        }
    }

    
    @Override
    public String getTitle() {
        return "Check for Updates";
    }

    @Override
    public void decorate(JComponent component) {
        BorderLayoutBuilder layout = new BorderLayoutBuilder();
        // Places the title panel above the layered pane that carries the changing screens and any
        // wait overlay.
        layout.north(getTitlePanel()).center(layeredPane);
        UiUtils.setPanelBackgrounds(layout.container(), Colors.NEUTRAL_BACKGROUND);
        BorderLayoutBuilder.from(component).center(layout.container());
    }

    @Override
    protected void populateToolBar(JToolBar toolbar) {
        toolbar.add(preferencesAction)
               .setText("Preferences...");
        toolbar.addSeparator();
        super.populateToolBar(toolbar);
    }

    private void displayMessage(final String message, final Icon icon) {
        UiUtils.runOnEventThread(new Runnable() {
            @Override
            public void run() {
                JLabel messageLabel = createMessageLabel(message, icon);
                changeView(messageLabel);
            }
        });
    }

    private JLabel createMessageLabel(String message, Icon icon) {
        JLabel label = TextStyles.AdminHint.makeLabel(message);
        label.setIcon(icon);
        label.setBorder(Empty.border(8));
        return label;
    }

    private void changeView(JComponent view) {
        // Overlays are removed first so that none is left on top of the new screen; the old screen
        // is then removed and the new one placed at the top.
        layeredPane.removeAllOverlays();
        layout.removeAll();
        layout.north(view);
        layout.refreshLayout();
    }

    private void displayErrorMessage(final Exception exception) {
        UiUtils.runOnEventThread(new Runnable() {
            @Override
            public void run() {
                // The error screen offers Check Again, which reruns checkForUpdates from a later
                // event-queue task.
                ErrorUi errorUi = new ErrorUi(exception, new CheckAgainAction());
                changeView(errorUi.layout());
            }
        });
    }
}

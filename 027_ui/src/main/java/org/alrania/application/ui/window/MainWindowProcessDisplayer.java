/*
 * A quick launcher whose icon shows whether any UI job is running and whose action opens the job
 * console in the window's south section. A global job status listener keeps the running jobs in a
 * set: each start switches the icon on, and an empty set after an end switches it off. Icon
 * changes run on the event thread, and processesExist lets them skip updates that would not change
 * anything. Decoration, focus and publishing are forwarded to an action-based launcher, while hide
 * does nothing.
 */
package org.alrania.application.ui.window;

import com.google.common.base.Preconditions;

import java.awt.event.ActionEvent;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.job.JobConsoleWindowProviderFactory;
import org.alrania.application.ui.job.JobStatusAdapter;
import org.alrania.application.ui.job.JobStatusChangedEvent;
import org.alrania.application.ui.job.ProcessConsoleIcons;
import org.alrania.application.ui.job.UiJob;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.util.UiUtils;

/**
 * Quick launcher that displays the status of running op console items
 * 
 */
public final class MainWindowProcessDisplayer implements QuickLauncher {

    /**
     * Used only by ShowConsoleAction to display the console content.
     */
    private final ApplicationWindow window;
    private final ShowConsoleAction launchAction;
    private final QuickLauncher quickLauncher;
    /**
     * The set ignores duplicate starts of the same job; the listener's lock guards every change to
     * it.
     */
    private final Set<UiJob> runningProcesses;
    /**
     * The icon state as last applied; after construction it is read and written only inside
     * event-thread runnables.
     */
    private boolean processesExist;

    public MainWindowProcessDisplayer(ApplicationWindow window) {
        Preconditions.checkNotNull(window, "window");

        this.window = window;

        launchAction = new ShowConsoleAction();
        quickLauncher = new ActionBasedApplicationWindowQuickLauncher(launchAction);
        runningProcesses = new LinkedHashSet<>();

        // make sure we initially indicate nothing is running
        processesExist = true;
        // Presetting true lets the guard in onNoProcessRunning pass, so the off icon is applied.
        // The listener is registered afterwards, so jobs already running at construction are not
        // in the set.
        onNoProcessRunning();

        // utilize our global job status listener within the ApplicationUI manager
        ApplicationUi.getJobManager().addGlobalJobStatusListener(new JobStatusListenerImpl());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void decorate(UiCanvas canvas) {
        quickLauncher.decorate(canvas);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void requestFocus() {
        quickLauncher.requestFocus();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void publish() {
        quickLauncher.publish();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void hide() {
        // do nothing
    }

    private void onNoProcessRunning() {
        // Swing action property changes update the UI, hence the event thread; the early return
        // means repeated end events cause no repeated putValue calls.
        UiUtils.runOnEventThread(new Runnable() {

            @Override
            public void run() {
                if (!processesExist) {
                    return;
                }

                processesExist = false;
                launchAction.setOn(false);
            }
        });
    }

    /**
     * Counterpart of onNoProcessRunning: it applies the on icon only when the state was off.
     */
    private void onProcessesRunning() {
        UiUtils.runOnEventThread(new Runnable() {

            @Override
            public void run() {
                if (processesExist) {
                    return;
                }

                processesExist = true;
                launchAction.setOn(true);
            }
        });
    }

    private final class JobStatusListenerImpl extends JobStatusAdapter {

        /**
         * Serializes the start and end callbacks so that their changes to runningProcesses and the
         * empty check do not interleave.
         */
        private final Object lock;

        public JobStatusListenerImpl() {
            lock = new Object();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void jobEnded(JobStatusChangedEvent event) {
            UiJob elem = event.getJob();
            synchronized (lock) {
                // Removing a job that was never added changes nothing, but if the set is then
                // empty the off update is still queued, and its guard absorbs it.
                runningProcesses.remove(elem);
                if (runningProcesses.isEmpty()) {
                    onNoProcessRunning();
                }
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void jobStarted(JobStatusChangedEvent event) {
            UiJob elem = event.getJob();
            synchronized (lock) {
                // Every start queues an on update, even when jobs are already running. For
                // example, A and B start, giving {A,B} and one icon change; A ends, leaving {B}
                // with no change; B ends, leaving {} and the icon turns off.
                runningProcesses.add(elem);
                onProcessesRunning();
            }
        }
    }

    /**
     * Action that launches the op console display.
     */
    private final class ShowConsoleAction extends AbstractAction {

        /**
         * Creates a new instance.
         */
        public ShowConsoleAction() {
            // An empty name leaves the button with no text label; the tooltip comes from the
            // resource strings.
            super("");
            putValue(Action.SHORT_DESCRIPTION,
                    ApplicationResources.STRINGS.getString("MainWindowProcessDisplayer.ShowConsole.ToolTip"));
            setOn(false);
        }

        /**
         * Sets the icons matching whether job processes are running.
         */
        public void setOn(boolean on) {
            // Both the 16 and 24 pixel icons are swapped, so the launcher shows the right state at
            // either icon size.
            if (on) {
                putValue(AbstractAction.SMALL_ICON, ProcessConsoleIcons.PROCESS_ON_16);
                putValue("KongaMediumIconKey", ProcessConsoleIcons.PROCESS_ON_24);
            } else {
                putValue(AbstractAction.SMALL_ICON, ProcessConsoleIcons.PROCESS_OFF_16);
                putValue("KongaMediumIconKey", ProcessConsoleIcons.PROCESS_OFF_24);
            }
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            WindowSectionContentProvider provider =
                    JobConsoleWindowProviderFactory.newContentProvider();
            // Opens the console in the SOUTH section with no updater and no callback.
            window.displayContent(
                    provider, ApplicationWindow.SOUTH, null, null);
        }
    }
}

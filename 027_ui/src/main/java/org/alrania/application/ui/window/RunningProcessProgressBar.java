/*
 * Shows an indeterminate progress bar, with a tooltip giving a count, while jobs reported by the
 * application's job manager are running. publish registers a global job status listener that hands
 * each start or end event to the event dispatch thread, where onJobStarted and onJobEnded update
 * the set of running jobs and the bar. uninstall unregisters that listener and stops the
 * animation. decorate places the bar on a canvas, so the bar can be shown before or after
 * publishing.
 */
package org.alrania.application.ui.window;

import java.awt.EventQueue;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JProgressBar;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.job.JobStatusAdapter;
import org.alrania.application.ui.job.JobStatusChangedEvent;
import org.alrania.application.ui.job.JobStatusListener;
import org.alrania.application.ui.job.UiJob;
import org.alrania.application.ui.look.Colors;
import org.alrania.application.ui.resources.ApplicationResources;
import org.alrania.ui.UiCanvas;
import org.alrania.ui.UiProvider;

public class RunningProcessProgressBar implements UiProvider {
    /**
     * Changed only inside invokeLater runnables, so all access happens on the event dispatch
     * thread; being a set, a job reported as started twice is counted once.
     */
    private final Set<UiJob> runningJobs = new HashSet<UiJob>();
    private final JProgressBar                progressBar         = new JProgressBar();
    /**
     * Non-null exactly while the listener is registered.
     */
    private JobStatusListener                 jobListener;
    private boolean                           hideWhenNoProcesses;

    public RunningProcessProgressBar() {
        progressBar.setBackground(Colors.NEUTRAL_BACKGROUND);
        // With the default of true, the bar disappears when the last job ends; when false, it
        // stays visible and only stops animating.
        hideWhenNoProcesses = true;
        progressBar.setIndeterminate(false);
        progressBar.setVisible(false);
    }

    /**
     * Calling this again while already registered returns here, so the listener is never added
     * twice.
     */
    public void publish() {
        if (jobListener != null) {
            return;
        }

        jobListener = new JobStatusAdapter() {
            @Override
            public void jobEnded(final JobStatusChangedEvent evt) {
                EventQueue.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        onJobEnded(evt.getJob());
                    }
                });
            }

            @Override
            public void jobStarted(final JobStatusChangedEvent evt) {
                EventQueue.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        onJobStarted(evt.getJob());
                    }
                });
            }
        };
        ApplicationUi.getJobManager().addGlobalJobStatusListener(jobListener);
    }

    /**
     * Does nothing if publish was not called or uninstall already ran; the bar is reset later on
     * the event dispatch thread, after any job events already queued there.
     */
    public void uninstall(final boolean hide) {
        if (jobListener != null) {
            ApplicationUi.getJobManager().removeGlobalJobStatusListener(
                    jobListener);
            jobListener = null;
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    progressBar.setIndeterminate(false);
                    if (hide) {
                        progressBar.setVisible(false);
                    }
                }
            });
        }
    }

    public void setHideWhenNoProcesses(boolean hideWhenNoProcesses) {
        this.hideWhenNoProcesses = hideWhenNoProcesses;
    }

    @Override
    public void decorate(UiCanvas canvas) {
        canvas.display(progressBar);
    }

    @Override
    public void requestFocus() {
        progressBar.requestFocus();
    }

    private void onJobStarted(UiJob job) {
        // Captured before the add, so only the transition from no jobs to one job turns the bar
        // on; later starts only refresh the tooltip.
        boolean wasEmpty = runningJobs.isEmpty();
        runningJobs.add(job);
        updateToolTipText();
        if (wasEmpty) {
            progressBar.setIndeterminate(true);
            progressBar.setVisible(true);
        }
    }

    private void onJobEnded(UiJob job) {
        // Removing a job that was never recorded leaves the set unchanged, but the tooltip is
        // still refreshed.
        runningJobs.remove(job);
        updateToolTipText();
        if (runningJobs.isEmpty()) {
            if (hideWhenNoProcesses) {
                progressBar.setVisible(false);
            }
            progressBar.setIndeterminate(false);
        }
    }

    private void updateToolTipText() {
        int numberOfRunningJobs = runningJobs.size();
        String tip;
        // Zero jobs gives a null tooltip, which removes it; one job uses the fixed single-process
        // text; for example three jobs pass 3 into the many-processes message.
        switch (numberOfRunningJobs) {
        case 0:
            tip = null;
            break;
        case 1:
            tip = ApplicationResources.STRINGS.getString("RunningProcessProgressBar.ToolTip.OneProcess"); //$NON-NLS-1$
            break;
        default:
            tip = ApplicationResources.format(
                    "RunningProcessProgressBar.ToolTip.ManyProcesses", numberOfRunningJobs); //$NON-NLS-1$
        }
        progressBar.setToolTipText(tip);
    }
}

/*
 * Keeps a list of job rows for one job manager and shows them as a one-column grid. Each manager
 * gets a single console whose listener, registered globally, receives jobStarted. The row work is
 * posted to the Swing event thread, where a JobSnapshot is created, attached to the job as a
 * progress monitor and put at the top of the list. All changes to the snapshot list and the grid
 * happen on the event thread, and each change rebuilds the grid from the list.
 */
package org.alrania.application.ui.job;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import javax.swing.JPanel;

import org.alrania.application.ui.job.console.JobSnapshot;
import org.alrania.application.ui.job.console.UiJobConsoleView;
import org.alrania.application.ui.look.AlternateColors;
import org.alrania.application.ui.window.WindowSection;
import org.alrania.application.ui.window.WindowSectionContent;
import org.alrania.ui.UiProvider;
import org.alrania.ui.canvas.ContainerCanvas;
import org.alrania.ui.layout.Grid;
import org.alrania.ui.util.border.UnderlineBorder;

public final class UiJobConsole {

    /**
     * Filled lazily. The listener is added to a manager only when its console is first created, so
     * repeated getConsole calls do not register it twice.
     */
    private static final Map<UiJobManager, UiJobConsole> CONSOLES = Maps.newHashMap();
    
    private final JobStatusListener jobListener = new JobStatusListenerImpl();
    private final LinkedList<JobSnapshot> snapshots = Lists.newLinkedList();
    private final Grid displayer = Grid.oneColumn().nonOpaque();
    
    private UiJobConsole() {}
    
    public static UiJobConsole getConsole(UiJobManager jobManager) {
        UiJobConsole console = CONSOLES.get(jobManager);
        if (console == null) {
            console = new UiJobConsole();
            jobManager.addGlobalJobStatusListener(console.jobListener);
            CONSOLES.put(jobManager, console);
        }
        return console;
    }
    
    public WindowSectionContent getAsWindowSectionContent(WindowSection section) {
        return new UiJobConsoleView(this, section);
    }
    
    public UiProvider getUi() {
        return displayer;
    }

    public void removeCompletedJobs() {
        EventQueue.invokeLater(new Runnable() {
            @Override public void run() {
                removeCompletedJobsImpl();
            }
        });
    }
    
    private void removeCompletedJobsImpl() {
        Iterator<JobSnapshot> iter = snapshots.iterator();
        while (iter.hasNext()) {
            if (iter.next().isDone()) {
                iter.remove();
            }
        }
        updateLayout();
    }

    private void updateLayout() {
        displayer.removeAll();
        // Rows are numbered from 0 on each rebuild, so the alternating colours stay in sequence
        // after completed jobs are removed.
        int i = 0;
        for (JobSnapshot s : snapshots) {
            displayer.add(new Background(s, i++));
        }
        displayer.refresh();
    }

    private static class Background extends JPanel {
        public Background(UiProvider provider, int alternateColorIndex) {
            super(new BorderLayout());
            setBackground(AlternateColors.get(alternateColorIndex));
            ContainerCanvas.decorate(provider, this, BorderLayout.NORTH);
            setBorder(new UnderlineBorder(new Color(185, 211, 238)));
        }
        /**
         * Reported as opaque so the alternating background colour is actually painted.
         */
        @Override public boolean isOpaque() {
            return true;
        }
    }
    
    private class JobStatusListenerImpl extends JobStatusAdapter {

        @Override
        public void jobStarted(final JobStatusChangedEvent event) {
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    UiJob job = event.getJob();
                    JobSnapshot snapshot = new JobSnapshot(job);
                    // The job may already have finished by the time this runs on the event thread.
                    // In that case the snapshot is marked ended and no monitor is attached, since
                    // addProgressMonitor would refuse it.
                    if (job.isRunning()) {
                        snapshot.started(job);
                        job.addProgressMonitor(snapshot);
                    } else {
                        snapshot.ended();
                    }
                    snapshots.addFirst(snapshot);
                    updateLayout();
                }
            });
        }
    }
}

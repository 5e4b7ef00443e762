/*
 * Runs a Runnable once after a delay in milliseconds using a non-repeating Swing Timer, and lets
 * callers cancel the pending run or force it at once. schedule, cancel and runNow all route their
 * work through UiUtils.runOnEventThread, and the Timer calls its listener on the event dispatch
 * thread, so the timer field is read and written from those callbacks.
 */
package org.alrania.ui;

import com.google.common.base.Preconditions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import org.alrania.ui.util.UiUtils;

public final class DelayedJob {
    private final Runnable task;
    private final int delay;
    private Timer timer;

    public static DelayedJob createAndSchedule(int delay, Runnable task) {
        final DelayedJob job = new DelayedJob(delay, task);
        job.schedule();
        return job;
    }

    public DelayedJob(int delay, Runnable task) {
        this.task = task;
        this.delay = delay;
    }

    public void schedule() {
        UiUtils.runOnEventThread(new Runnable() {
            public void run() {
                scheduleImpl();
            }
        });
    }

    public void cancel() {
        UiUtils.runOnEventThread(new Runnable() {
            public void run() {
                cancelImpl();
            }
        });
    }

    public void runNow() {
        UiUtils.runOnEventThread(new Runnable() {
            public void run() {
                // Stopping the pending timer first keeps the task from also firing later from the
                // timer.
                cancelImpl();
                task.run();
            }
        });
    }

    private void scheduleImpl() {
        // Throws IllegalStateException while a run is pending; once it has fired or been
        // cancelled, timer is null again and the job can be scheduled anew.
        Preconditions.checkState(timer == null, "This job is already scheduled for execution");
        timer = new javax.swing.Timer(delay, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                task.run();
                timer = null;
            }
        });
        timer.setRepeats(false);
        timer.start();
    }

    private void cancelImpl() {
        if (timer != null) {
            timer.stop();
            timer = null;
        }
    }
}

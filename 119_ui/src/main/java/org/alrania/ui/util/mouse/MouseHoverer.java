/*
 * Calls the abstract hovering method once the pointer has rested over a target component for a set
 * delay. A private listener, added by install and removed by dispose, passes each motion event and
 * the one before it to didMouseMove. When that reports a move, or a click arrives while
 * resetOnMouseClick is set, mouseMoved restarts a single DelayedJob timer. If the delay passes
 * with no restart, the timer task clears the timer field and hands hovering the event that started
 * it.
 */
package org.alrania.ui.util.mouse;

import com.google.common.base.Preconditions;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

import org.alrania.system.Disposable;
import org.alrania.ui.DelayedJob;

public abstract class MouseHoverer
    implements Disposable
{
    private final Component target;
    private Listener listener;
    private boolean disposed;
    private final int delay;
    private DelayedJob timer;
    private boolean resetOnMouseClick;

    public MouseHoverer(final Component target, final int delay) {
        Preconditions.checkNotNull(target, "target");

        this.target = target;
        this.delay = delay;
        resetOnMouseClick = true;
    }

    /**
     * Calling this again while installed adds nothing, since the listener is only created and
     * registered while the field is null; after dispose the state check throws instead.
     */
    public void install() throws IllegalStateException {
        Preconditions.checkState(!disposed, "This instance has been disposed.");

        if (listener == null)
        {
            listener = new Listener();
            target.addMouseListener(listener);
            target.addMouseMotionListener(listener);
        }
    }

    @Override public void dispose() {
        if (listener != null) {
            target.removeMouseListener(listener);
            target.removeMouseMotionListener(listener);
            listener = null;
        }
        disposed = true;
    }

    public void setResetOnMouseClick(boolean resetOnMouseClick) {
        this.resetOnMouseClick = resetOnMouseClick;
    }

    protected abstract void hovering(final MouseEvent e);

    protected final boolean isDisposed() {
        return disposed;
    }

    protected void mouseMoved(final MouseEvent e) {
        startTimer(e);
    }

    protected abstract boolean didMouseMove(final MouseEvent prev, final MouseEvent current);

    protected final void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * At most one timer is pending: any earlier one is cancelled before a new one is scheduled,
     * carrying the event that will reach hovering.
     */
    protected final void startTimer(final MouseEvent e) {
        stopTimer();
        timer = DelayedJob.createAndSchedule(delay, new TimerTask(e));
    }

    protected Component getTarget() {
        return target;
    }

    private final class Listener extends MouseInputAdapter
    {
        private MouseEvent lastEvent;

        /**
         * The first motion event only seeds lastEvent; each later one is compared with the event
         * just before it, and lastEvent is replaced either way.
         */
        @Override public void mouseMoved(final MouseEvent e) {
            if (lastEvent != null)
                testEvent(e);
            lastEvent = e;
        }

        @Override
        public void mouseClicked(final MouseEvent e) {
            if (resetOnMouseClick)
                MouseHoverer.this.mouseMoved(e);
        }

        private void testEvent(final MouseEvent event) {
            if (MouseHoverer.this.didMouseMove(lastEvent, event))
                MouseHoverer.this.mouseMoved(event);
        }
    }

    private final class TimerTask implements Runnable
    {
        private final MouseEvent event;

        public TimerTask(final MouseEvent e) {
            event = e;
        }

        @Override public void run() {
            // Cleared before hovering runs, so a stopTimer or startTimer called from hovering sees
            // no pending job.
            assert timer != null;
            timer = null;
            hovering(event);
        }
    }
}

/*
 * Draws a five-cell busy indicator driven by a Swing timer. Each tick lights one more cell, and
 * after the last cell the sweep starts over. A stop request lets the current sweep finish before
 * all cells are cleared. liveTimer is the running timer; stoppingTimer is a timer that has been
 * asked to stop and is finishing its sweep.
 */
package org.alrania.integration.activity.ui.monitor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.Timer;

import org.alrania.ui.Empty;
import org.alrania.ui.layout.BoxBuilder;

final class ProgressBar implements ActionListener {

    private final JLabel[] labels;
    private final Icon on;
    private final Icon off;
    /**
     * Minus one means no cell is lit; cell i is lit while i is at most index.
     */
    private int index = -1;
    private Timer liveTimer;
    private Timer stoppingTimer;
    /**
     * Used only by timers made in later start calls.
     */
    private int interval = 100;

    public ProgressBar() {
        this.on = new OnIcon();
        // The off icon matches the on icon's size, so lighting cells does not shift the layout.
        this.off = Empty.iconOfSameSize(on);
        this.labels = new JLabel[5];
        for (int i = 0; i < labels.length; i++)
            labels[i] = new JLabel(off);
    }

    public JComponent getUi() {
        return BoxBuilder.horizontal()
                .addAllWithSpace(2, labels)
                .nonOpaque()
                .container();
    }

    public void setIntervalInMillis(int interval) {
        this.interval = interval;
    }

    public void start() {
        // Already running, so the call does nothing.
        if (liveTimer != null)
            return;
        // A start during a pending stop ends the finishing sweep at once and clears the cells
        // before starting fresh.
        if (stoppingTimer != null)
            stopNow(stoppingTimer);
        liveTimer = new Timer(interval, this);
        // Zero initial delay lights the first cell right away.
        liveTimer.setInitialDelay(0);
        liveTimer.setRepeats(true);
        liveTimer.start();
    }

    public void stop() {
        if (liveTimer == null) // stopped already or stopping
            return;
        if (atEndOfCycle())
            stopNow(liveTimer);
        else
            stopWhenAtEndOfCycle();
    }

    private boolean atEndOfCycle() {
        return index >= labels.length;
    }

    private void stopWhenAtEndOfCycle() {
        /* Assert: stoppingTimer == null */
        stoppingTimer = liveTimer;
        liveTimer = null;
    }

    private void stopNow(Timer timer) {
        assert timer == liveTimer || timer == stoppingTimer;
        timer.stop();
        // Resetting to minus one turns every cell off.
        index = -1;
        updateLabels();
        liveTimer = null;
        stoppingTimer = null;
    }

    private void updateLabels() {
        for (int i = 0; i < labels.length; i++)
            labels[i].setIcon(i <= index ? on : off);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // For example, index 3 becomes 4 and lights all five cells; the next tick makes it 5,
        // which ends the sweep, and then either stops and clears or restarts with only cell 0 lit.
        index++;
        if (atEndOfCycle()) {
            if (stoppingTimer != null)
                stopNow(stoppingTimer);
            else
                index = 0; // start over
        }
        updateLabels();
    }

    private static final class OnIcon implements Icon {

        private static final int SIZE = 6;

        @Override
        public int getIconHeight() {
            return SIZE;
        }

        @Override
        public int getIconWidth() {
            return SIZE;
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            Color orig = g.getColor();
            g.setColor(Color.GREEN);
            ((Graphics2D) g).fillRect(x+1, y+1, SIZE-2, SIZE-2);
            g.setColor(Color.BLACK);
            g.drawRect(x, y, SIZE-1, SIZE-1);
            // Restores the caller's colour so later painting is unaffected.
            g.setColor(orig);
        }
    }
}

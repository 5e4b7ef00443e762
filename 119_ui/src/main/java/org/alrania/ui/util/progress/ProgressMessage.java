/*
 * Builds a progress message of a base text followed by a growing run of dots, passing each new
 * text to a callback. update adds one dot per call, up to maxDots, then starts again from the bare
 * text. The AutomaticUpdater's Swing timer calls update at a fixed delay between
 * setUpdateAutomatically and stopAutomaticUpdate. maxMessage holds the base plus the full run of
 * dots, so a caller can size its display for the widest form.
 */
package org.alrania.ui.util.progress;

import com.google.common.base.Preconditions;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import org.alrania.system.callback.NoReceiver;
import org.alrania.system.callback.Receiver;
import org.alrania.ui.util.UiUtils;
import org.alrania.ui.widget.Label;

public final class ProgressMessage {

    private String base;
    private StringBuilder current;
    private String maxMessage;
    private int maxDots;
    private int dotCount;
    private final Receiver<String> callback;
    private final AutomaticUpdater autoUpdater;

    public ProgressMessage(String text) {
        this(text, (Receiver<String>) null);
    }

    public ProgressMessage(String text, final Label label) {
        this(text, new Receiver<String>() {
            @Override
            public void handle(String obj) { label.setText(obj); }
        });
    }

    public ProgressMessage(String text, Receiver<String> callback) {
        // Substituting a NoReceiver means callback is never null, so notifyAcceptor can call it
        // without a check.
        this.callback = callback != null ? callback : new NoReceiver<String>();
        this.maxDots = 8;
        this.autoUpdater = new AutomaticUpdater();
        reset(text, false);
    }

    public String getText() {
        return current.toString();
    }

    public String getBaseMessage() {
        return base;
    }

    public String getMaxMessage() {
        return maxMessage;
    }

    public void setMaxDots(final int maxDots) {
        Preconditions.checkArgument(maxDots > 0, 
            "maxDots must be > 0 (was " + maxDots + ")");
        UiUtils.runOnEventThread(new Runnable() {
            public void run() {
                // maxMessage is not rebuilt here. It keeps the dot count that was in force at the
                // last reset until setText runs again.
                ProgressMessage.this.maxDots = maxDots;
            }
        });
    }

    public void setText(final String text) {
        UiUtils.runOnEventThread(new Runnable() {
            public void run() {
                reset(text);
            }
        });
    }

    public void setUpdateAutomatically(int delay) {
        Preconditions.checkArgument(delay > 0, 
            "delay must be > 0 (was " + delay + ")");
        // The delay takes effect only if no timer is already running, because installImpl ignores
        // a second install.
        autoUpdater.install(delay);
    }

    public void stopAutomaticUpdate() {
        autoUpdater.uninstall();
    }

    public void update() {
        UiUtils.runOnEventThread(new Runnable() {
            public void run() { updateImpl(); }
        });
    }

    private void updateImpl() {
        dotCount++;
        // Dots cycle from 0 to maxDots. With maxDots 8 and base "Loading", eight updates reach
        // "Loading........" and the ninth gives "Loading" again. A maxDots lowered below the
        // current count also wraps to 0 on the next update.
        if (dotCount > maxDots) {
            dotCount = 0;
        }

        current = new StringBuilder(base);
        for (int i = 0; i < dotCount; i++) {
            current.append(".");
        }

        notifyAcceptor();
    }

    private void reset(String text) {
        reset(text, true);
    }

    /**
     * text must not be null, since new StringBuilder(String) throws on null. The constructor
     * passes notify false so no callback fires during construction.
     */
    private void reset(String text, boolean notify) {
        base = text;

        current = new StringBuilder(base);
        dotCount = 0;

        StringBuilder maxMessageBuffer = new StringBuilder(base);
        for (int i = 0; i < maxDots; i++) {
            maxMessageBuffer.append(".");
        }
        maxMessage = maxMessageBuffer.toString();

        if (notify) {
            notifyAcceptor();
        }
    }

    private void notifyAcceptor() {
        callback.handle(current.toString());
    }

    @Override
    public String toString() {
        return getText();
    }

    private final class AutomaticUpdater implements ActionListener {

        private Timer updateTimer;

        public void install(final int delay) {
            // Scheduling on the event queue means updateTimer is read and written only on the EDT,
            // so install and uninstall need no locking.
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    installImpl(delay);
                }
            });
        }

        public void uninstall() {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    uninstallImpl();
                }
            });
        }

        private void installImpl(int delay) {
            assert EventQueue.isDispatchThread() : 
                "This method must be called on the EDT";

            if (updateTimer != null) {
                return;
            }

            // The Swing timer calls actionPerformed on the EDT at each delay and keeps repeating
            // until uninstallImpl stops it.
            updateTimer = new Timer(delay, this);
            updateTimer.setRepeats(true);
            updateTimer.start();
        }

        private void uninstallImpl() {
            assert EventQueue.isDispatchThread() : 
                "This method must be called on the EDT";

            if (updateTimer == null) {
                return;
            }

            updateTimer.stop();
            updateTimer = null;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            ProgressMessage.this.update();
        }
    }
}

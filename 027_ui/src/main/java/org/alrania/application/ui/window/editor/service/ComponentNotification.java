package org.alrania.application.ui.window.editor.service;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * Automatically animates a {@link Component} to get the user's attention.  You can 
 * use this class to get the user's attention when an event occurs outside the user's
 * line of sight.
 */
public class ComponentNotification {

    /**
     * The delay between the colors changing; this number is in milliseconds.
     */
    public static final int DELAY = 500;
    
    private final Component component;
    private final Color background;
    private final Color foreground;
    private Timer timer;
    private boolean on;
    private final boolean savedOpaque;

    /**
     * Create the notification for {@link Component}.
     * 
     * @param component the {@link Component} this notification will work on.
     */
    public ComponentNotification(Component component) {
        this.component = component;
        // Opacity and colors are captured once; stop restores these values and overwrites any
        // changes made to the component in between.
        this.savedOpaque = component.isOpaque();
        this.background = component.getBackground();
        this.foreground = component.getForeground();
        // A Swing Timer fires on the event dispatch thread, so the component is only repainted
        // from that thread.
        this.timer = new Timer(DELAY, new ActionListener() {
            
            @Override
            public void actionPerformed(ActionEvent e) {
               switchState();
            }
        });
        timer.setRepeats(true);
    }

    /**
     * Starts animating the {@link Component}.  This method throws the internal {@link Timer}
     * from the stopped state to the active state.
     */
    public final void start() {
        // A notification is single use: after stop the timer is null and cannot be started again.
        timer.start();
    }

    /**
     * Stops the animation and reverts the {@link Component} back to its original colors.
     */
    public final void stop() {
        // Repeated calls to stop do nothing after the first.
        if (timer != null) {
            timer.stop();
            decorateComponent(foreground, background, false);
            timer = null;
        }
    }

    /**
     * Each tick alternates between white on black and the original colors. Since on starts false,
     * the first tick, 500 ms after start, shows white on black.
     */
    private void switchState() {
        // Once isCanceled returns true, the next tick restores the original colors and stops the
        // timer.
        if (timer != null && !isCanceled()) {
            on = !on;
            Color foreground;
            Color background;
            if (on) {
                foreground = Color.WHITE; 
                background = Color.BLACK;
            } else {
                foreground = this.foreground;
                background = this.background;
            }
            decorateComponent(foreground, background, on);
            return;
        }
        
        // Time to clean up
        stop();
    }

    /**
     * Sub-classes should override this to short-circuit the animation.  This is very useful
     * for animation pieces that need to stop at some semantic point that only the client can know.
     * 
     * @return <code>false</code> by default, otherwise the animation stops.
     */
    protected boolean isCanceled() {
        // Checked on every tick, so a cancellation takes effect within one DELAY.
        return false;
    }

    private void decorateComponent(Color foreground, Color background, boolean on) {
        if (component instanceof JComponent) {
            // Forced opaque while highlighted so the black background is painted; the saved
            // opacity returns with the original colors.
            boolean opaque = on ? true : savedOpaque; 
            ((JComponent) component).setOpaque(opaque);
        }
        component.setForeground(foreground);
        component.setBackground(background);
    }
}

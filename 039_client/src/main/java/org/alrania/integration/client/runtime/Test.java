/*
 * Debugging aids that print focus and mouse activity to standard output. printFocusOwner registers
 * listeners on the current KeyboardFocusManager for permanent focus owner changes and, when asked,
 * for focus owner changes. globalMouseListener installs a toolkit-wide listener that reports mouse
 * releases. Neither method removes what it adds, so each call registers another listener and
 * repeats the output.
 */
package org.alrania.integration.client.runtime;

import java.awt.AWTEvent;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

final class Test {

    public static void printFocusOwner(boolean listeningCurrentFocusOwner) {
        KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();

        focusManager.addPropertyChangeListener("permanentFocusOwner", new PermanentFocusOwnerListener());

        if (listeningCurrentFocusOwner) {
            focusManager.addPropertyChangeListener("focusOwner", new FocusOwnerListener());
        }

    }

    public static void globalMouseListener() {
        AWTEventListener listener = new AWTEventListener() {

                @Override
                public void eventDispatched(AWTEvent event) {
                    // The cast relies on MOUSE_EVENT_MASK below, which limits delivery to mouse
                    // events.
                    MouseEvent mouseEvent = (MouseEvent)event;

                    // Presses, clicks, and enter and exit events are delivered but ignored.
                    if (mouseEvent.getID() == MouseEvent.MOUSE_RELEASED) {
                        System.out.println("Mouse relased at: " + mouseEvent.getPoint());
                        System.out.println("Source: " + mouseEvent.getSource());
                    }
                }

        };

        Toolkit.getDefaultToolkit().addAWTEventListener(listener, AWTEvent.MOUSE_EVENT_MASK);
    }

    private static class PermanentFocusOwnerListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent event) {
            System.out.println("Permanent Focus Owner --");
            // The old and new values are the previous and current focus owner components, and
            // either may be null.
            System.out.println("  old: " + event.getOldValue());
            System.out.println("  new: " + event.getNewValue());
        }

    }

    private static class FocusOwnerListener implements PropertyChangeListener {

        @Override
        public void propertyChange(PropertyChangeEvent event) {
            System.out.println("Focus Owner --");
            System.out.println("  old: " + event.getOldValue());
            System.out.println("  new: " + event.getNewValue());
        }

    }

}

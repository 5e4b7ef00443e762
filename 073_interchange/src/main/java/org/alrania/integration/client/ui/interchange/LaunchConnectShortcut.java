/*
 * Binds a global keystroke to an action. install asks the application for Ctrl+Shift+C and, if it
 * gets a keystroke back, registers a dispatcher that runs the action later on the event thread.
 */
package org.alrania.integration.client.ui.interchange;

import java.awt.EventQueue;
import java.awt.event.KeyEvent;

import javax.swing.Action;
import javax.swing.KeyStroke;

import org.alrania.application.ui.ApplicationUi;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.WindowKeyDispatcher;

final class LaunchConnectShortcut implements GlobalShortcut {
    
    private final Action openConsoleAction;

    public LaunchConnectShortcut(Action openConsoleAction) {
        this.openConsoleAction = openConsoleAction;
    }

    @Override
    public void install(ApplicationWindow window) {
        final KeyStroke keyStroke = ApplicationUi.requestGlobalKeyStroke(
                KeyStroke.getKeyStroke("ctrl shift pressed C"),
                LaunchConnectShortcut.class);
        // With a null result nothing is installed, so the shortcut is absent.
        if (keyStroke != null) {
            window.addGlobalKeyDispatcher(keyStroke, new Dispatcher(this.openConsoleAction));
        }
    }
    
    private static final class Dispatcher implements WindowKeyDispatcher {
        private final Action action;
        
        public Dispatcher(Action action) {
            this.action = action;
        }

        /**
         * Returns true for every event and queues the action instead of running it during key
         * dispatch.
         */
        public boolean dispatch(KeyEvent event, ApplicationWindow window) {
            triggerAction();
            return true;
        }

        private void triggerAction() {
            EventQueue.invokeLater(new Runnable() {
                @Override
                public void run() {
                    // The action receives a null ActionEvent.
                    Dispatcher.this.action.actionPerformed(null);
                }
            });
        }

        /**
         * The nested class's binary name is the id, so every instance reports the same id.
         */
        public String getId() {
            return getClass().getName();
        }
    }
}

/*
 * Swing action that, when triggered by button or the F11 key, hands its ScriptDebugModel to a new
 * Debugger and starts it.
 */
package org.alrania.integration.client.ui.script.debug;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

import org.alrania.integration.client.ui.debug.DebugIcons;

/**
 * Action to start debugging the expression being edited.
 */
public final class StartDebuggingAction extends AbstractAction {
    private final ScriptDebugModel model;

    /**
     * Constructor.
     *
     * @param model value model for the debugging session
     */
    public StartDebuggingAction(final ScriptDebugModel model) {
        // The name is empty, so the icon and the tooltip set below carry the label.
        super("", DebugIcons.START_16);
        this.model = model;

        putValue(SHORT_DESCRIPTION, "Start testing");
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("pressed F11"));
    }

    @Override
    public void actionPerformed(final ActionEvent event) {
        // Queues the start on the AWT event queue so it runs after the current event has been
        // handled.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                new Debugger(model).start();
            }
        });
    }
}

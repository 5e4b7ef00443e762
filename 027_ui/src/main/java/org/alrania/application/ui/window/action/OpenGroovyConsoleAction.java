package org.alrania.application.ui.window.action;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.application.Application;
import org.alrania.application.errorlog.ErrorLog;
import org.alrania.application.ui.groovy.GroovyConsole;
import org.alrania.application.ui.window.ApplicationWindow;

/**
 * Window action that opens a Groovy Console in the edit area.
 */
public final class OpenGroovyConsoleAction extends AbstractApplicationWindowAction {

    /**
     * Key under which WindowActionDictionary supplies this action's text and icon.
     */
    public static final String ID = "action.GroovyConsole";

    /**
     * The console is offered only when the application configuration defines a bean with this id.
     */
    private static final String CONSOLE_BEAN_ID = "GroovyConsole";

    /**
     * Creates the action.
     *
     * @param window Associated window.
     */
    public OpenGroovyConsoleAction(final ApplicationWindow window) {
        super(window, ID, WindowActionDictionary.DICTIONARY);
    }

    /*
     * @see org.alrania.application.ui.action.AbstractApplicationAction#execute(java.awt.event.ActionEvent)
     */
    @Override
    public void execute(final ActionEvent e) {
        // Deferred so the console opens after the triggering event has finished dispatching.
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                openConsole();
            }
        });
    }

    /**
     * Opens the console in the edit area.
     */
    private void openConsole() {
        GroovyConsole console = getConsole();
        // Null means the bean is missing, which getConsole has already logged, so nothing more is
        // done.
        if (console != null) {
            console.open(getWindow());
        }
    }

    /**
     * Returns the <code>GroovyConsole</code> to present. If the console is not supported, returns {@code null} and also
     * logs an exception reporting the fact.
     *
     * @return The console or {@code null} if not supported.
     */
    private GroovyConsole getConsole() {
        if (Application.containsBean(CONSOLE_BEAN_ID)) {
            return Application.getBean(CONSOLE_BEAN_ID, GroovyConsole.class);
        } else {
            // Created but not thrown, so the log entry carries a stack trace showing where the
            // request came from.
            Exception ex = new Exception();
            ErrorLog.attention(getClass(),
                "The current application configuration does not support the Groovy Console.", ex);
            return null;
        }
    }
}

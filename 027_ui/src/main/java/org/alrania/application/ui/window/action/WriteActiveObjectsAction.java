/*
 * Prints the window's active objects to standard output when the action runs. The constructor
 * looks up the window's active object service once and keeps it. Each run prints a header line,
 * the service's result, then a blank line.
 */
package org.alrania.application.ui.window.action;

import java.awt.event.ActionEvent;

import org.alrania.application.ui.action.AbstractApplicationAction;
import org.alrania.application.ui.window.ActiveObjectService;
import org.alrania.application.ui.window.ApplicationWindow;

/**
 * An Action to write the currently active objects to the console
 *
 */
public final class WriteActiveObjectsAction extends AbstractApplicationAction {

    public static final String ID = "action.ActiveObjects";

    private final ActiveObjectService activeObjectService;

    public WriteActiveObjectsAction(ApplicationWindow window) {
        super(ID, WindowActionDictionary.DICTIONARY);
        this.activeObjectService = window.getActiveObjectService();
        setEnabled(true);
    }

    public void execute(ActionEvent event) {
        System.out.println("@@@ Active Objects:");
        // The printed form is whatever toString gives for the value returned by getActiveObjects.
        System.out.println(activeObjectService.getActiveObjects());
        System.out.println();
    }

}

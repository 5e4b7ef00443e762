/*
 * An application action that starts an AllScheduledOperationsRunner for the window. execute posts
 * the work to the AWT event queue, so the runner is built and started after the current event
 * finishes.
 */
package org.alrania.integration.client.ui.admin.core.action;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;

import org.alrania.application.ui.action.AbstractApplicationAction;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.integration.client.ui.admin.util.AllScheduledOperationsRunner;

/**
 * Runs all scheduled operations.
 */
public final class RunAllScheduledOperations extends AbstractApplicationAction {
	
	private final ApplicationWindow appWin;

    public RunAllScheduledOperations(ApplicationWindow appWin) {
        super("admin.action.RunScheduledOperations", AdminActionDictionary.DICTIONARY);
        this.appWin = appWin;
    }

    @Override
    public void execute(ActionEvent event) {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
            	submitRequest();
            }
        });
    }
    
    private void submitRequest() {
    	// A new runner is created on every invocation; none is kept between runs.
    	AllScheduledOperationsRunner runner = new AllScheduledOperationsRunner(appWin);
    	runner.start();
    }

}

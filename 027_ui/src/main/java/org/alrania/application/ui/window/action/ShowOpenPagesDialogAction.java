/*
 * Shows the dialog listing a window's open editors. execute hands a Runnable to a BusyWorker built
 * on the window and runs it at once, so the display goes through that worker.
 */
package org.alrania.application.ui.window.action;

import java.awt.event.ActionEvent;

import org.alrania.application.ui.BusyWorker;
import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.OpenEditorsDialog;

/**
 * Action that explicitly request to display the open pages dialog.
 */
public final class ShowOpenPagesDialogAction extends AbstractApplicationWindowAction {

    public static final String ID = "action.ShowOpenPages";

    /**
     * Creates the action.
     *
     * @param window Associated window.
     */
    public ShowOpenPagesDialogAction(final ApplicationWindow window) {
        super(window, ID, WindowActionDictionary.DICTIONARY);
    }

    /*
     * @see org.alrania.application.ui.action.AbstractApplicationAction#execute(java.awt.event.ActionEvent)
     */
    @Override
    public void execute(final ActionEvent e) {
        new BusyWorker(getWindow(), new Runnable() {
            @Override
            public void run() {
                ApplicationWindow window = getWindow();
                // The window's frame is the dialog's parent, and its editor service supplies the
                // pages to list.
                OpenEditorsDialog.displayPages(window.getFrame(), window.getEditorService());
            }
        }).run();
    }
}

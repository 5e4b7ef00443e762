package org.alrania.application.ui.window.action;

import java.awt.event.ActionEvent;

import org.alrania.application.Application;
import org.alrania.application.ui.BusyWorker;
import org.alrania.application.ui.prefs.ApplicationPreferences;
import org.alrania.application.ui.prefs.PreferencesViewer;
import org.alrania.application.ui.window.ApplicationWindow;

/**
 * Action that causes the preferences to be shown.
 */
public final class ViewPreferencesAction extends AbstractApplicationWindowAction {

    public static final String ID = "action.Preferences";

    /**
     * Created on first display and reused afterwards.
     */
    private PreferencesViewer viewer;
    private String[] initialPath;
    private ApplicationPreferences preferences;

    /**
     * Creates the action.
     *
     * @param window Window associated with the action.
     */
    public ViewPreferencesAction(final ApplicationWindow window) {
        super(window, ID, WindowActionDictionary.DICTIONARY);
    }

    /**
     * Sets a path of entries to be selected when showing preferences. This method should be called before
     * {@code execute}.
     *
     * @param path Tree path of entries, valid information.
     */
    public void setInitialPath(final String[] path) {
        // Copied so later changes to the caller's array do not reach the viewer. A null path
        // throws NullPointerException.
        initialPath = path.clone();
    }

    /*
     * @see org.alrania.application.ui.action.AbstractApplicationAction#execute(java.awt.event.ActionEvent)
     */
    @Override
    public void execute(final ActionEvent e) {
        // Disabled to block repeated triggering while the viewer opens. The finally block in
        // displayPreferences re-enables it even if opening fails.
        setEnabled(false);
        new BusyWorker(getWindow()) {
            @Override
            protected void doWork() {
                displayPreferences();
            }
        }.run();
    }

    /**
     * Instructs the viewer to open.
     */
    private void displayPreferences() {
        try {
            displayImpl();
        } finally {
            setEnabled(true);
        }
    }

    /**
     * Either opens or brings to the foreground the preferences viewer.
     */
    private synchronized void displayImpl() {
        if (viewer == null) {
            createViewer();
        }
        viewer.open(getWindow().getFrame());
    }

    /**
     * Creates the internal viewer.
     */
    private void createViewer() {
        ApplicationPreferences preferences = getPreferences();
        viewer = new PreferencesViewer(preferences);
        // The path is applied only when the viewer is created, so setInitialPath after the first
        // execute has no effect.
        if (initialPath != null) {
            viewer.setInitialPath(initialPath);
        }
    }

    /**
     * Returns the application preferences to be viewed.
     *
     * @return Preferences.
     */
    private ApplicationPreferences getPreferences() {
        if (preferences == null) {
            // Looked up once and then cached in the field.
            preferences = Application.getBean("platform.Preferences", ApplicationPreferences.class);
        }
        return preferences;
    }
}

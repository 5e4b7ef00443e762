/*
 * Holds the string IDs under which the application window's four toolbars are created and looked
 * up. It is a constants holder that cannot be instantiated.
 */
package org.alrania.application.ui.window.toolbar;

/** Provides the IDs of the Application's toolbars. */
public final class ApplicationWindowToolBars {

    public static final String FILE = "toolbar.File";

    public static final String EDIT = "toolbar.Edit";

    public static final String ACTIONS = "toolbar.Actions";

    public static final String NAVIGATION = "toolbar.Navigation";

    private ApplicationWindowToolBars() {
    }
}

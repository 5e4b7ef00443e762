/*
 * Base for views that belong to one application window. It stores the window given at
 * construction, reaches the editor service through that window on each call, and keeps the active
 * flag that the activation resource switches through setActive.
 */
package org.alrania.application.ui.view;

import org.alrania.application.ui.window.ApplicationWindow;
import org.alrania.application.ui.window.editor.EditorService;

public abstract class DefaultEditorViewBase implements View {

    private final ApplicationWindow appWin;
    private boolean active;

    protected DefaultEditorViewBase(ApplicationWindow appWin) {
        this.appWin = appWin;
    }

    @Override
    public final ApplicationWindow getWindow() {
        return appWin;
    }

    public final EditorService getEditorService() {
        return appWin.getEditorService();
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }


    /**
     * Determines whether this view is active or not.
     *
     * @return true if active, false if inactive
     */
    public final boolean isActive() {
        return active;
    }
}

package org.alrania.application.ui.view;

import org.alrania.ui.UiCanvas;
import org.alrania.ui.widget.Label;

/**
 * Specifies an abstract launcher of views to be used within the application context.
 *
 * 
 */
public interface ViewLauncher {

    /**
     * Used for applying a launcher-specific behavior to {@code button}.
     *
     * @param button
     *            the button that will be decorated by this launcher
     */
    void decorate(Label button);


    /**
     * Activates this launcher.
     *
     * @param canvas
     *            the source of this view launcher activation.
     */
    void activate(UiCanvas canvas);


    /**
     * Dismisses this launcher.
     */
    void dismiss();
}

package org.alrania.application.ui.view;

import java.util.EventObject;

/**
 * A Java {@link java.util.EventObject} representing an event pertaining to view manager actions.
 *
 * 
 */
public final class ViewManagerEvent extends EventObject {

    private final View view;

    /**
     * Constructs a view manager event with the specified manager and view.
     *
     * @param manager
     *            The view manager.
     * @param view
     *            The view being affected.
     */
    public ViewManagerEvent(ViewManager manager, View view) {
        // The manager becomes the event source, and getSource casts it back. EventObject rejects a
        // null manager with IllegalArgumentException.
        super(manager);

        // The view is not checked and may be null.
        this.view = view;
    }


    @Override
    public ViewManager getSource() {
        return (ViewManager) super.getSource();
    }


    /**
     * Returns the view affected.
     *
     * @return the view affected.
     */
    public View getView() {
        return view;
    }
}

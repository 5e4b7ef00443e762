package org.alrania.application.ui.view;

import org.alrania.application.ui.window.AbstractWindowElementResource;
import org.alrania.application.ui.window.WindowElement;
import org.alrania.application.ui.window.WindowElementStateSpan;

/**
 * A window element resource that removes a view from its {@link ViewManager} when the
 * resource is disposed.
 * 
 */
public final class ViewDestroyingResource extends AbstractWindowElementResource {


    private final ViewManager viewManager;

    private final String viewId;


    public ViewDestroyingResource(ViewManager viewManager, View view,
                                  WindowElementStateSpan window) {
        super(window);

        this.viewManager = viewManager;
        // The ID is captured now, and removal later uses this ID. The view must not be null here.
        this.viewId = view.getID();
    }


    @Override
    public void dispose(WindowElement element) {
        // ViewManager.removeView only removes a view if it exists, so an unknown ID is allowed.
        viewManager.removeView(viewId);
    }
}

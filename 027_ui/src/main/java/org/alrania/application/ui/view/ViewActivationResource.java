package org.alrania.application.ui.view;

import com.google.common.base.Preconditions;

import org.alrania.application.ui.window.AbstractWindowElementResource;
import org.alrania.application.ui.window.WindowElement;
import org.alrania.application.ui.window.WindowElementStateSpan;

/**
 * The {@code ViewActivationResource} interacts with the View implementers, indicating to them when they become active
 * and
 * when they become inactive.
 * 
 */
public final class ViewActivationResource extends AbstractWindowElementResource {


    private final View view;


    /**
     * Create a new Activation resource.
     *
     * @param view
     *            The view object affected by this resource's creation / destruction.
     * @param window
     *            The window element states during which this resource exists.
     */
    public ViewActivationResource(View view, WindowElementStateSpan window) {
        super(window);
        // Checked here so that a null view fails at construction rather than later in create or
        // dispose.
        Preconditions.checkNotNull(view, "view");
        
        this.view = view;
    }


    /**
     * Marks the view as active.
     */
    @Override
    public void create(WindowElement element) {
        // Runs when the element enters the state span given to the constructor. dispose resets the
        // flag, so the view is active only within that span.
        view.setActive(true);
    }


    /**
     * Marks the view as inactive.
     */
    @Override
    public void dispose(WindowElement element) {
        view.setActive(false);
    }
}

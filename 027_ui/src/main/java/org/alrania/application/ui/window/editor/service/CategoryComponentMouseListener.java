/*
 * Starts a delayed hover job when the mouse enters a category component and cancels it on press,
 * on exit or when blocked. The controller's handleHover therefore runs only if the pointer stays
 * for the controller's hover delay without a click. timer holds the single pending job.
 */
package org.alrania.application.ui.window.editor.service;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import org.alrania.application.ui.window.editor.EditorCategory;
import org.alrania.ui.DelayedJob;

/**
 * Notifies the {@link CategoryController} when a category component has been
 * hovered for the controller's hover delay.
 */
final class CategoryComponentMouseListener extends MouseAdapter
{
    private final EditorCategory category;
    private final CategoryController controller;
    private DelayedJob timer;
    private boolean blocked;

    public CategoryComponentMouseListener(EditorCategory category,
                                          CategoryController controller)
    {
        this.category = category;
        this.controller = controller;
    }

    public void setBlocked(boolean blocked)
    {
        this.blocked = blocked;
        if (blocked) {
            // Blocking also cancels any pending job, and mouseEntered starts no new one while
            // blocked.
            cancel();
        }
    }

    public void cancel()
    {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
        cancel();
    }

    @Override
    public void mouseEntered(MouseEvent e)
    {
        // Any earlier job is cancelled first, so repeated enters never leave two jobs pending.
        cancel();

        if (blocked) {
            return;
        }

        int hoverDelay = controller.getHoverDelay();

        timer = new DelayedJob(hoverDelay, new Runnable()
        {
            @Override
            public void run()
            {
                controller.handleHover(category);
                // Clearing timer after the job has run makes a later cancel do nothing.
                timer = null;
            }
        });
        timer.schedule();
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
        cancel();
    }
}

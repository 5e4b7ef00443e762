package org.alrania.ui.widget.list;

import com.google.common.base.Preconditions;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JList;

/**
 * Allows a list to automatically select the item under the mouse pointer.
 *
 */
public final class MouseMotionListSelector
{
    private final JList list;
    private final MouseMotionListener listener;

    /**
     * The listener is attached here at once. Keep the returned instance, because uninstall is the
     * only way to detach it.
     */
    private MouseMotionListSelector(JList list)
    {
        this.list = list;

        listener = new ListenerImpl();

        list.addMouseMotionListener(listener);
    }

    /**
     * Installs a mouse motion selector to the specified list.
     *
     * @param list The list.
     * @return A mouse motion list selector for the list.
     */
    public static MouseMotionListSelector install(JList list)
    {
        Preconditions.checkNotNull(list, "list");

        return new MouseMotionListSelector(list);
    }

    /**
     * Removes the mouse motion selector from the list.
     */
    public void uninstall()
    {
        list.removeMouseMotionListener(listener);
    }

    private class ListenerImpl implements MouseMotionListener
    {
        /**
         * Dragging is left to the list's own selection handling.
         */
        public void mouseDragged(MouseEvent e)
        {
        }

        /**
         * locationToIndex gives the nearest cell, so moving below the last row still selects the
         * last row. An empty list gives -1. The comparison avoids firing a selection change for
         * every pixel of movement.
         */
        public void mouseMoved(MouseEvent e)
        {
            int index = list.locationToIndex(e.getPoint());
            if (index != list.getSelectedIndex())
            {
                list.setSelectedIndex(index);
            }
        }
    }
}

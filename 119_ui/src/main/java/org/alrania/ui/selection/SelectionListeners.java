/*
 * Listener list for SelectionListener. Through createNotifier it supplies a single
 * SelectionListener that forwards each event to every listener from getListeners.
 */
package org.alrania.ui.selection;

import org.alrania.util.event.AbstractListenerManager;
import org.alrania.util.event.ListenerManager;

/**
 * A class that handles the management of listeners to send events to.
 *
 */
public class SelectionListeners
extends AbstractListenerManager<SelectionListener>
implements ListenerManager<SelectionListener>
{
    @Override
    protected SelectionListener createNotifier()
    {
        return new SelectionListener()
        {
            @Override
            public void selectionChanged(SelectionChangedEvent event)
            {
                // Listeners are called in the order getListeners yields them. An exception from
                // one listener stops delivery to the rest.
                for (SelectionListener listener: getListeners())
                {
                    listener.selectionChanged(event);
                }
            }
        };
    }
}

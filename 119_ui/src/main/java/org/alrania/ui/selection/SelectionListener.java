package org.alrania.ui.selection;

import java.util.EventListener;

/**
 * An interface for listening to a selection change event
 * that occurs in an object (model, GUI component, etc).
 *
 */
public interface SelectionListener extends EventListener {

    /**
     * Called to notify the registered listeners that a selection changed.
     * @param event The SelectionChangedEvent containing the new selection.
     */
    void selectionChanged(SelectionChangedEvent event);
}

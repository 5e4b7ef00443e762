/*
 * Bridges Swing list selection events to SelectionListeners. Register an instance as a
 * ListSelectionListener and add SelectionListeners through addListener. Once a selection change is
 * final, the subclass's getSelection turns the Swing event into a Selection. The result is then
 * wrapped in a SelectionChangedEvent and passed to every registered listener.
 */
package org.alrania.ui.selection;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class ListSelectionDispatcher
implements ListSelectionListener
{
    private final SelectionListeners externalListeners = new SelectionListeners();

    // Listener management -----------------------------------------------------------------------

    public final void addListener(SelectionListener listener) {
        externalListeners.add(listener);
    }
    
    public final void removeListener(SelectionListener listener) {
        externalListeners.remove(listener);
    }
    
    //  Implementation of ListSelectionListener --------------------------------------------------
    
    @Override
    public final void valueChanged(ListSelectionEvent event) {
        
        // We're not interested in adjustment event notifications, only when the selection
        // has been determined and finalized.
        if (event.getValueIsAdjusting()) {
            return;
        }
        
        // The new event carries the Swing event's source, not this dispatcher, so listeners see
        // whoever fired the list event.
        SelectionChangedEvent changedEvent = convertEvent(event);
        // The notifier from call() forwards this one event to each registered listener in turn.
        externalListeners.call().selectionChanged(changedEvent);
    }

    // Protected operations ----------------------------------------------------------------------
    
    protected abstract Selection getSelection(ListSelectionEvent event);

    // Private operations ------------------------------------------------------------------------
    
    private SelectionChangedEvent convertEvent(ListSelectionEvent event) {
        Selection selection = getSelection(event);
        return new SelectionChangedEvent(event.getSource(), selection);
    }
}

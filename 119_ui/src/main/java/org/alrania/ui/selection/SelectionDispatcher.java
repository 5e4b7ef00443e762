/*
 * Relays each selection event it receives to its own registered listeners, unless it is blocked.
 * Events that arrive while it is blocked are dropped, not queued.
 */
package org.alrania.ui.selection;

public final class SelectionDispatcher
implements SelectionListener
{
    private final SelectionListeners externalListeners = new SelectionListeners();
    
    private boolean blocked;
    
    // Listener management -----------------------------------------------------------------------

    public void addListener(SelectionListener listener) {
        externalListeners.add(listener);
    }
    
    public void removeListener(SelectionListener listener) {
        externalListeners.remove(listener);
    }
    
    /**
     * Clearing the block does not replay dropped events, so listeners only hear of the next change
     * after that.
     */
    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public boolean isBlocked() {
        return this.blocked;
    }

    // Implementation of SelectionListener -------------------------------------------------------
    
    @Override
    public void selectionChanged(SelectionChangedEvent event)
    {
        if (! this.blocked) {
            externalListeners.call().selectionChanged(event);
        }
    }
}

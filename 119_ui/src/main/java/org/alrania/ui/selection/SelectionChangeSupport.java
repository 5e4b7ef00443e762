/*
 * Tracks the current selection for a fixed source object and notifies registered listeners each
 * time setNewSelection is called. Events name the source given at construction.
 */
package org.alrania.ui.selection;

public class SelectionChangeSupport {
    
    private final Object source;
    
    private final SelectionListeners listeners;
    
    private Selection currentSelection;
    
    public SelectionChangeSupport(Object source) {
        this(source, Selection.EMPTY);
    }
    
    public SelectionChangeSupport(Object source, Selection initial) {
        // Both checks keep the rule that the event source and the current selection are never
        // null.
        if (source == null) {
            throw new IllegalArgumentException("src cannot be null");
        }
        if (initial == null) {
            throw new IllegalArgumentException("initial cannot be null");
        }
        this.source = source;
        this.listeners = new SelectionListeners();
        this.currentSelection = initial;
    }
    
    // Public operations -----------------------------------------------------

    public void addListener(SelectionListener listener) {
        this.listeners.add(listener);
    }
    
    public void removeListener(SelectionListener listener) {
        this.listeners.remove(listener);
    }
    
    public void removeAllListeners() {
        this.listeners.removeAll();
    }
    
    public Selection getCurrentSelection() {
        return currentSelection;
    }
    
    public void setNewSelection(Selection newSelection) {
        // Null is stored as Selection.EMPTY, so getCurrentSelection never returns null. Listeners
        // are notified on every call, even when the new selection is the same as the old one.
        currentSelection = (newSelection != null) ? newSelection : Selection.EMPTY;
        this.listeners.call().selectionChanged(
                new SelectionChangedEvent(this.source, this.currentSelection));
    }
    
}

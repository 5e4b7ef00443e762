package org.alrania.ui.selection;

public interface OrderedSelection
extends Selection
{
    /** An instance differentiated from null for an empty selection. */
    OrderedSelection EMPTY = new EmptyOrderedSelection();
    
    // Public operations -----------------------------------------------------
    
    int size();
    /**
     * head is the first item, or null when empty.
     */
    Object head();
    Object[] toArray();
}

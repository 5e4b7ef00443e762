package org.alrania.ui.selection;

/**
 * An ordered selection whose items each carry an index. indeces()[i] belongs to the i-th item.
 */
public interface IndexedSelection
extends OrderedSelection
{
    /** An instance differentiated from null for an empty selection. */
    IndexedSelection EMPTY = new EmptyIndexedSelection();
    
    // Public operations -----------------------------------------------------
    
    int headIndex();
    /**
     * headIndex is -1 when the selection is empty.
     */
    int[] indeces();
}

/*
 * Empty indexed selection: it adds a head index of -1 and a zero-length index array to the empty
 * ordered selection.
 */
package org.alrania.ui.selection;

public class EmptyIndexedSelection
extends EmptyOrderedSelection
implements IndexedSelection
{

    private static final int[] INDECES = new int[0];

    // IndexedSelection methods ----------------------------------------------
    
    @Override
    public int headIndex() {
        return -1;
    }
    
    @Override
    public int[] indeces() {
        return INDECES;
    }

}

/*
 * Ordered selection with no items, used as OrderedSelection.EMPTY: size is 0, head is null, and
 * every view of its contents is empty.
 */
package org.alrania.ui.selection;

import java.util.ArrayList;

public class EmptyOrderedSelection
implements OrderedSelection
{
    /**
     * One shared zero-length array serves every toArray call, since it holds nothing to change.
     */
    private static final Object[] AS_ARRAY = new Object[0];
    
    // OrderedSelection methods ------------------------------------------------------------------
    
    @Override
    public Object head() {
        return null;
    }

    @Override
    public int size() {
        return 0;
    }
    
    @Override
    public Object[] toArray() {
        return AS_ARRAY;
    }
    
    // Selection methods -------------------------------------------------------------------------
    
    @Override
    public Iterable<Object> items() {
        // Each call returns a new empty list, so callers never share a list.
        return new ArrayList<Object>();
    }
    
    @Override
    public boolean isEmpty() {
        return true;
    }
}

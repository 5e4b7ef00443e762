package org.alrania.ui.selection;

import java.util.ArrayList;

/**
 * General interface for a Selection object. A Selection is returned by selection sources
 * such as GUI components or abstract sources.
 */
public interface Selection {
    /**
     * Shared empty selection. items returns a new empty list on every call.
     */
    Selection EMPTY = new Selection() {
       @Override
        public boolean isEmpty() {
            return true;
        }
        
        @Override
        public Iterable<? extends Object> items()
        {
            return new ArrayList<Object>();
        }
    };
    
    /**
     * Implementations must return a non-null iterable from items, even when empty.
     */
    boolean isEmpty();
    
    /**
     * Get the items selected. This method will never return null.
     * @return an iterator containing all of the objects in the selection.
     */
    Iterable<? extends Object> items();

}

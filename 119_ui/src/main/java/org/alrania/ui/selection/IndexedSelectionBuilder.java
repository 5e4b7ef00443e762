package org.alrania.ui.selection;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;
import com.google.common.primitives.Ints;

import java.util.List;

import org.alrania.system.ArgCheck;

/**
 * Object that helps in creating {@link IndexedSelection} objects.
 *
 */
@SuppressWarnings("nls")
public final class IndexedSelectionBuilder {

    /**
     * objects and indeces are parallel lists. Position i in one pairs with position i in the
     * other.
     */
    private final List<Object> objects = Lists.newArrayList();
    
    private final List<Integer> indeces = Lists.newArrayList();
    
    // Public operations -----------------------------------------------------
    
    /**
     * Add a new item to the indexed selection being built.
     *  
     * @param object the item to add
     * @param index the index of the item in its context component
     * @return this object
     */
    public IndexedSelectionBuilder add(Object object, int index) {
        // A null object is rejected. The object is appended before its index is checked.
        this.objects.add(Preconditions.checkNotNull(object, "object"));
        this.indeces.add(ArgCheck.checkNotNegative(index, "index"));
        return this;
    }

    /**
     * Build the indexed selection object.
     * 
     * @return the built indexed selection object, or {@link IndexedSelection#EMPTY} if there
     *  are no items in the indexed selection being built
     */
    public IndexedSelection build() {
        // The same builder can be built again. For example, add(a, 3).add(b, 0) yields items [a,
        // b] and indeces [3, 0]. With no adds, the result is IndexedSelection.EMPTY.
        return SelectionFactory.newIndexedSelection(objects.toArray(),
                Ints.toArray(indeces));
    }
    
}

/*
 * Builds ordered and indexed selections from single items, arrays or collections. Null or empty
 * input yields the shared EMPTY constants. Otherwise the private implementations copy the given
 * arrays on construction and again in toArray and indeces. IndexedSelectionImpl extends
 * OrderedSelectionImpl, reusing its item storage and head logic. It adds an index array that runs
 * parallel to the items and must match them in length.
 */
package org.alrania.ui.selection;

import java.util.Arrays;
import java.util.Collection;

/**
 * Class that provides factory methods for creating selection objects. Selections are generally
 * immutable.
 */
public final class SelectionFactory {
    
    // Public operations -----------------------------------------------------
    
    public static OrderedSelection newOrderedSelection(Object item) {
        // The item, even null, goes into a one-element array, so the result always has size 1.
        return newOrderedSelection(new Object[]{item});
    }
    
    public static OrderedSelection newOrderedSelection(Object[] items) {
        // Null or zero-length input gives the shared empty instance rather than a new object.
        if (items == null || items.length == 0) {
            return OrderedSelection.EMPTY;
        } else if (items.length > 0) {
            return new OrderedSelectionImpl(items);
        } else {
            return OrderedSelection.EMPTY;
        }
    }
    
    public static OrderedSelection newOrderedSelection(Collection<?> objects) {
        if (objects == null || objects.isEmpty()) {
            return OrderedSelection.EMPTY;
        } else if (objects.isEmpty()) {
            return OrderedSelection.EMPTY;
        } else {
            // toArray fills a presized array in the collection's iteration order, and the
            // constructor then copies it once more.
            return new OrderedSelectionImpl(objects.toArray(new Object[objects.size()]));
        }
    }
    
    public static IndexedSelection newIndexedSelection(Object item, int index) {
        // There is no emptiness check here: the result always holds one item, with the index as
        // given.
        return new IndexedSelectionImpl(item, index);
    }
    
    public static IndexedSelection newIndexedSelection(Object[] items, int[] indeces) {
        // Emptiness is decided by items alone. When items has entries, the constructor throws
        // IllegalArgumentException unless indeces has the same length. For example, two items with
        // null or three indices both throw.
        if (items == null || items.length == 0) {
            return IndexedSelection.EMPTY;
        } else {
            return new IndexedSelectionImpl(items, indeces);
        }
    }
    
    // Private constructor ---------------------------------------------------
    
    private SelectionFactory() { }
    
    // Private classes -------------------------------------------------------
    
    private static class OrderedSelectionImpl
    implements OrderedSelection
    {
        /**
         * copy returns this shared zero-length array for null or empty input, so empty contents
         * allocate nothing new.
         */
        private static final Object[] EMPTY = new Object[0];
        
        private final Object[] items;

        // OrderedSelection methods --------------------------------------------------------------
        
        public OrderedSelectionImpl(Object[] items) {
            // The copy means later changes to the caller's array do not reach this selection.
            this.items = copy(items);
        }
        
        @Override
        public Object head() {
            return isEmpty() ? null : items[0];
        }
        
        // Selection methods ---------------------------------------------------------------------
        
        @Override
        public Iterable<? extends Object> items() {
            // Arrays.asList gives a fixed-size view backed by the internal array, not a copy.
            return Arrays.asList(items);
        }
        
        @Override
        public int size() {
            return items.length;
        }
        
        /**
         * @return items converted to a new array; the client can safely modify the returned
         *  array without affecting the internal state
         */
        @Override
        public Object[] toArray() {
            return copy(items);
        }
        
        @Override
        public boolean isEmpty() {
            return size() == 0;
        }
        
        /**
         * This is a shallow copy: the new array of the same length holds the same element
         * references.
         */
        private static Object[] copy(Object[] original) {
            if (original == null) {
                return EMPTY;
            }
            int length = original.length;
            if (length == 0) {
                return EMPTY;
            }
            
            Object[] copy = new Object[length];
            System.arraycopy(original, 0, copy, 0, length);
            return copy;
        }
    }

    /**
     * Items and indices are parallel arrays, so position i of indeces is the index of item i.
     */
    private static final class IndexedSelectionImpl
    extends OrderedSelectionImpl
    implements IndexedSelection
    {
        private static final int[] EMPTY = new int[0];
        
        private final int[] indeces;
        
        // OrderedSelection methods --------------------------------------------------------------
        
        public IndexedSelectionImpl(Object item, int index) {
            // For example, (x, 3) becomes one-element arrays, giving head x and headIndex 3.
            this(new Object[]{item}, new int[]{index});
        }
        
        public IndexedSelectionImpl(Object[] items, int[] indeces) {
            super(items);
            // super(items) must run first by Java's rules. Validation then rejects mismatched
            // arguments before indeces is copied and stored.
            checkArguments(items, indeces);
            this.indeces = copy(indeces);
        }
        
        @Override
        public int headIndex() {
            // When items is non-empty, checkArguments has guaranteed indeces has the same length,
            // so indeces[0] exists here.
            return isEmpty() ? -1 : indeces[0];
        }
        
        @Override
        public int[] indeces() {
            return copy(indeces);
        }
        
        /**
         * Accepted pairs are both null or empty, or both non-null with equal lengths. For example,
         * items null with indices [4] throws, while items empty with indices null passes.
         */
        private static void checkArguments(Object[] items, int[] indeces) {
            if (items == null) {
                if (indeces == null || indeces.length <= 0) {
                    // okay; will be empty instance
                } else {
                    // indeces must be empty or length > 0, doesn't correspond to items
                    throw new IllegalArgumentException(
                            "items is null, so indeces must be null or empty");
                }
            } else {
                if (indeces == null) {
                    if (items.length <= 0) {
                        // okay; will be empty instance
                    } else {
                        // indeces is null, but items.length > 0
                        throw new IllegalArgumentException(
                                "indeces is null, so items must be null or empty");
                    }
                } else {
                    if (items.length != indeces.length) {
                        // in a non-null context, items and indeces must match in length
                        throw new IllegalArgumentException(
                                "items and indeces must contain the same number of elements");
                    }
                }
            }
        }
        
        /**
         * This follows the same copying rule as the Object[] copy: EMPTY for null or zero length,
         * otherwise a fresh array.
         */
        private static int[] copy(int[] original) {
            if (original == null) {
                return EMPTY;
            }
            int length = original.length;
            if (length == 0) {
                return EMPTY;
            }
            
            int[] copy = new int[length];
            System.arraycopy(original, 0, copy, 0, length);
            return copy;
        }
    }
}

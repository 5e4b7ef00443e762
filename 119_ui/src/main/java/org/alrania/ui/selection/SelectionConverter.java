package org.alrania.ui.selection;

/**
 * An interface for converting an object that is normally selected by the UI into another
 * object that is displayed and acted upon. For example, in the UI we may have panels that
 * respond to selections of tree nodes, but our object model dictates that we act upon
 * <em>item holders</em> which are objects around the ITreeNode items. A converter should
 * handle from doing a bi-directional translation from tree nodes to item holders.
 */
public interface SelectionConverter {
    
    /** A converter that does nothing (both toSelection() and fromSelection() simply
     * return the input object). */
    SelectionConverter TRIVIAL = new SelectionConverter()
    {
        // Identity in both directions.
        @Override
        public Object fromSelection(Object selection) {
            return selection;
        }
    
        @Override
        public Object toSelection(Object object) {
            return object;
        }
    };
    
    /**
     * Convert the given selection to the actual object.
     */
    public Object fromSelection(Object selection);

    /**
     * Reconstruct the selection for the given object.
     */
    public Object toSelection(Object object);
    
    // Nested classes ----------------------------------------------------------------------------
    
    public static abstract class Adapter implements SelectionConverter {

        /**
         * Both directions return null until a subclass overrides the one it needs.
         */
        @Override
        public Object fromSelection(Object selection) {
            return null;
        }
        
        @Override
        public Object toSelection(Object object) {
            return null;
        }

    }

}

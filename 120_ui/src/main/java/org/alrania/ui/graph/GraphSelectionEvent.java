package org.alrania.ui.graph;

import java.util.EventObject;

/**
 * Notifies listeners when the selection of the Graph changes.
 *
 * Note for GraphSelectionModel implementers : feel free to reuse the arrays as
 * they are cloned by the event itself.
 */
public class GraphSelectionEvent extends EventObject {

    /**
     * Private copy. getNewSelection copies again, so neither the model nor receivers can change
     * what other receivers see.
     */
    private final Object[] newSelection;

    public GraphSelectionEvent(GraphSelectionModel source, Object[] newSelection) {
        super(source);
        // The array is copied, so the model may reuse or overwrite its array after firing. A null
        // stays null here.
        this.newSelection = clone(newSelection, false);
    }

    @Override
    public GraphSelectionModel getSource() {
        return (GraphSelectionModel) super.getSource();
    }

    /**
     * @return the a copy of the new selection at the time the event was send
     * In case an empty array was delivered by the Model, an empty array is
     * returned.
     */
    public Object[] getNewSelection() {
        return clone(newSelection, true);
    }

    /**
     * Clones the array in its parameter.
     *
     * @param array
     * @param orEmptyArray true if the empty array should be returned if the
     *                     array is null
     * @return a clone of the parameter, the parameter itself if it is empty,
     *   null in case the parameter was null, or an empty Object array if the
     *   parameter was null and orEmptyArray was true.
     */
    private static Object [] clone(Object[] array, boolean orEmptyArray) {
        if (array == null) {
            // getNewSelection passes true, so receivers never get null. The constructor passes
            // false and keeps null as is.
            return orEmptyArray ? new Object[0] : null;
        }
        // A zero-length array has no elements to change, so it is shared instead of copied.
        if (array.length == 0) {
            return array;
        }
        final Object[] clone = new Object[array.length];
        System.arraycopy(array, 0, clone, 0, array.length);
        return clone;
    }
}

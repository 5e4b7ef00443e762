package org.alrania.ui.graph;

import java.util.Collection;
import java.util.List;

/**
 * Mostly an extended Set with functionality to alter the current selection.
 *
 */
public interface GraphSelectionModel {

    /**
     * As described for {@link java.util.Set#contains(Object)}
     *
     * @param node the node to check
     * @return true if the selection contains the node
     */
    boolean isSelected(Object node);

    /**
     * Adds the specified objects to the selection
     *
     * @param objects objects to be added to the current selection
     */
    void addToSelection(Collection<?> objects);

    /**
     * Removes the specified objects from the selection
     *
     * @param objects objects to be removed from the selection
     */
    void removeFromSelection(Collection<?> objects);

    /**
     * Objects already in the selection are removed from the selection.
     * Objects not in the selection are added to the selection.
     *
     * @param objects objects to be flipped
     */
    void flipSelection(Collection<?> objects);

    /**
     * Sets the current selection to the specified ones. This removes all other
     * elements from the selection.
     *
     * @param objects the selection to be set
     */
    void setSelection(Collection<?> objects);

    /**
     * @return the number of objects in the selection
     */
    int getNumberOfSelectedObjects();

    /**
     * Gets the current selection. 
     *
     * @return a copy of the current selection
     */
    List<Object> getSelection();

    /**
     * Clears the current selection
     */
    void clearSelection();

    /**
     * @param listener the listener to be notified on selection changes
     */
    void addSelectionListener(GraphSelectionListener listener);

    /**
     * @param listener
     *          the listener which should not receive any further selection
     *          updates
     */
    void removeSelectionListener(GraphSelectionListener listener);

}

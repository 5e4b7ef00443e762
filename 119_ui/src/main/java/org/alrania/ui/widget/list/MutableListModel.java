package org.alrania.ui.widget.list;

import javax.swing.ListModel;

/**
 * List model that allows adding and removing elements.
 *
 */
public interface MutableListModel extends ListModel
{
    /**
     * Adds the specified object to the end of the list.
     *
     * @param object An object.
     */
    void addElement(Object object);

    /**
     * Adds the specified object to the list at the specified index.
     *
     * @param object An object.
     * @param index The index where the object is to be added, numbered starting
     * from 0.
     */
    void addElementAt(Object object, int index);

    /**
     * Removes a single instance of the specified object from the list.
     *
     * @param object An object.
     * @return True if the element was found and removed.
     */
    boolean removeElement(Object object);

    /**
     * Removes the element at the specified index from the list.
     *
     * @param index The index of the element to be removed, numbered starting
     * from 0.
     * @return The element that was at the removed index.
     */
    Object removeItemAt(int index);

    /**
     * All positions are 0-based. Undo in MutableKongaList relies on addElementAt at a removed
     * index putting the element back where removeItemAt took it from.
     */
    void removeRange(int start, int end);

    /**
     * Returns the index of the specified object in the list.
     *
     * @param object An object.
     * @return The index of the specified object in the list is this is found,
     * or -1 otherwise.
     */
    int indexOf(Object object);

    /**
     * Removes all elements from the list.
     */
    void clear();
}

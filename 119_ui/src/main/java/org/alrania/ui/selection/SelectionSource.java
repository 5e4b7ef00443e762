package org.alrania.ui.selection;

/**
 * Anything that exposes a current selection and reports changes to it through SelectionListeners.
 */
public interface SelectionSource {
    /**
     * Get the current selection for this object.  This method
     * does not return null.
     * @return The selection reference.
     */
    Selection getSelection();

    /**
     * Add a selection listener to notify when the selection changes.
     * @param listener The listener to add.
     */
    void addSelectionListener(SelectionListener listener);

    /**
     * Remove a selection listener from the list of listeners.
     * @param listener The listener to remove.
     */
    void removeSelectionListener(SelectionListener listener);
}

package org.alrania.ui.selection;

import javax.swing.Action;

/**
 * Interface for actions that process a selection, similar to SelectionListener but which
 * specifically registers a single listener against a single selection source. In addition,
 * the setSelection() method is provided, such that clients can explicitly control actions
 * without having to worry about notification issues. This is useful in particular for
 * creating nested selection actions, such as in popup menus.
 * <p>
 * SelectionActions are meant to be assigned to menu items.
 */
public interface SelectionAction extends Action {
    /** Update the selection for this action. This operation is mutually exclusive with
     * setSelectionSource(), so only one of setSelection() or setSelectionSource() should be
     * called for a single instance.
     * <p>
     * Calling setSelection(), then setSelectionSource() should result in getSelection()
     * returning the current object selection from the source. Calling setSelectionSource(),
     * then setSelection() should generally result in getSelection() returning the object
     * selection that was set in setSelection(), <em>until</em> the next time setSelectionSource()
     * is called.
     */
    void setSelection(Selection selection);
    
    /** Get the selection that was provided by a previous call to setSelection() or by the
     * selection source. */
    Selection getSelection();
    
    /**
     * Update this action's selection source to the given selection source. This operation
     * is mutually exclusive with setSelection(), so only one of setSelection() or
     * setSelectionSource() should be called for a single instance.
     */
    void setSelectionSource(SelectionSource source);
}

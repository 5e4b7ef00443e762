package org.alrania.ui.selection;

/**
 * The interface for a selection source that can be mutated by client code; this is less
 * common for UI views, but can be useful for logical entities that can exist beyond
 * the lifetime of a top-level component.
 */
public interface MutableSelectionSource
extends SelectionSource
{
    /** Set the current selection. This will notify listeners that the selection has
     * changed. */
    void setSelection(Selection selection);
}

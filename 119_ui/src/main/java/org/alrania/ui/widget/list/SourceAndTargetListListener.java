package org.alrania.ui.widget.list;

/**
 * A listener interface for receiving notification when the list of items
 * in a SourceAndTargetList's target list changes.
 */
public interface SourceAndTargetListListener {

    /**
     * Invoked when the items in the target list of the specified
     * SourceAndTargetList have changed.
     *
     * @param source        the source of the change
     * @param targetItems   the items in the target list
     *
     * @see SourceAndTargetList
     */
    void targetItemsChanged( SourceAndTargetList source, Object [] targetItems );

}

package org.alrania.integration.client.ui.interchange.entity.transformation.tree.dnd;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

/**
 * Decides, for one drop target, which zones to show while something is dragged over it and what a
 * drop does.
 */
public interface DropStrategy {

    /**
     * Get the {@link DropZone}s to show during a drag operation.
     */
    public DropZone[] getDropZones(DropTargetDragEvent event);

    /**
     * Handle a drop.
     * @return true if event was handled, false otherwise
     */
    public boolean handleDrop(DropTargetDropEvent event);

    /**
     * One zero-length array shared by all callers; it has no elements that anyone could change.
     */
    public static final DropZone[] NO_ZONES = new DropZone[0];

    /**
     * Never handles a drop and never shows a zone.
     */
    public static final DropStrategy NONE = new DropStrategy() {

        @Override
        public boolean handleDrop(DropTargetDropEvent event) {
            return false;
        }

        @Override
        public DropZone[] getDropZones(DropTargetDragEvent event) {
            return NO_ZONES;
        }
    };
}

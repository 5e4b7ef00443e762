/*
 * Drop behavior for targets that accept nothing: every drag check returns false, and performing a
 * drop or asking for the resulting selection throws UnsupportedOperationException instead of
 * returning a value.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.dnd;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.util.Collection;

public final class RejectDrop extends DropBehavior {

    @Override
    public boolean isDropAllowed(DropTargetDragEvent event) {
        return false;
    }

    @Override
    public boolean handleDrop(DropTargetDropEvent event) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Collection<?> getNewSelection() {
        throw new UnsupportedOperationException();
    }
}

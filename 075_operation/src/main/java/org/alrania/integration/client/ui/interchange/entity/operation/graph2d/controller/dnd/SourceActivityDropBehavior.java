/*
 * Source activity drop behavior that accepts files as well as integration entities, with files
 * checked first so they can still be dropped on a read-only source.
 */
package org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.dnd;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.controller.OperationGraphController;
import org.alrania.integration.client.ui.interchange.entity.operation.graph2d.node.SourceActivityNode;

public final class SourceActivityDropBehavior extends
        PipelineActivityDropBehavior {

    private final FileDropBehavior fileDrop;


    public SourceActivityDropBehavior(OperationGraphController controller,
            SourceActivityNode node) {
        super(controller, node);
        // The file behavior is built once per instance, for the same node and controller.
        fileDrop = new FileDropBehavior(controller, node);
    }

    @Override
    public boolean isDropAllowed(DropTargetDragEvent event) {
        if (fileDrop.isDropAllowed(event)) {
            return true;
        }

        // if the source activity is read-only, don't allow to drop integration
        // entities on it
        if (getNode().isReadOnly()) {
            return false;
        }
        
        return super.isDropAllowed(event);
    }

    @Override
    public boolean handleDrop(DropTargetDropEvent event) {
        // The entity drop is tried first and the file drop runs only when it fails; because
        // getNewSelection is not overridden, a file drop does not set the selection reported here.
        return super.handleDrop(event) || fileDrop.handleDrop(event);
    }
}

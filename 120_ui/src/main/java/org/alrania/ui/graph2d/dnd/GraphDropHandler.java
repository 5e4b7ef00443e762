/*
 * Callbacks for dragging onto a graph. Each is-allowed method receives an AWT drag event, and each
 * handle method receives the final drop event, for a canvas, node or edge target.
 */
package org.alrania.ui.graph2d.dnd;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.util.Collection;

import org.alrania.ui.graph.edge.GraphEdge;

public interface GraphDropHandler {

    boolean isCanvasDropAllowed(DropTargetDragEvent event);
    boolean isNodeDropAllowed(Object node, DropTargetDragEvent event);
    boolean isEdgeDropAllowed(GraphEdge edge, DropTargetDragEvent event);

    boolean handleCanvasDrop(DropTargetDropEvent event);
    boolean handleNodeDrop(Object node, DropTargetDropEvent event);
    boolean handleEdgeDrop(GraphEdge edge, DropTargetDropEvent event);

    Collection<?> getNodeSelection();
}

/*
 * Drop handler that rejects everything: all six allow and handle methods return false, and the
 * node selection is always empty.
 */
package org.alrania.ui.graph2d.dnd;

import com.google.common.collect.Lists;

import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.util.Collection;

import org.alrania.ui.graph.edge.GraphEdge;

public class NoDropHandler implements GraphDropHandler {

    @Override
    public boolean isCanvasDropAllowed(DropTargetDragEvent event) {
        return false;
    }

    @Override
    public boolean isNodeDropAllowed(Object node, DropTargetDragEvent event) {
        return false;
    }

    @Override
    public boolean handleCanvasDrop(DropTargetDropEvent event) {
        return false;
    }

    @Override
    public boolean handleNodeDrop(Object node, DropTargetDropEvent event) {
        return false;
    }

    @Override
    public boolean handleEdgeDrop(GraphEdge edge, DropTargetDropEvent event) {
        return false;
    }

    @Override
    public boolean isEdgeDropAllowed(GraphEdge edge, DropTargetDragEvent event) {
        return false;
    }

    @Override
    public Collection<?> getNodeSelection() {
        // Guava builds a new mutable ArrayList on each call, so a caller that adds to it affects
        // no other caller.
        return Lists.newArrayList();
    }
}

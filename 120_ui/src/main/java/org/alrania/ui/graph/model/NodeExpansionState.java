/*
 * Two expansion states that read and apply a node's expanded flag on a 2D graph layout through its
 * expand, collapse and isExpanded calls.
 */
package org.alrania.ui.graph.model;

import org.alrania.ui.graph2d.layout.GraphLayout2D;

/**
 * Indicates whether the node is expanded or collapsed. 
 */
public enum NodeExpansionState {

    EXPANDED {
        @Override
        public void apply(GraphLayout2D layout, Object context) {
            layout.expand(context);
        }
    },
    COLLAPSED {
        @Override
        public void apply(GraphLayout2D layout, Object context) {
            layout.collapse(context);
        }
    };

    public static NodeExpansionState get(GraphLayout2D layout, Object context) {
        // Passing the result back to apply on the same layout and context restores the state that
        // was read.
        return layout.isExpanded(context) ? EXPANDED : COLLAPSED;
    }

    public abstract void apply(GraphLayout2D layout, Object context);
}

package org.alrania.ui.widget.tree;

/** Represents node status. This is used to provide different node icons based on status, e.g.
    opened or closed.
 */
public enum NodeStatus {
    /**
     * Chosen for a node that is expanded; CLOSED is used otherwise.
     */
    OPENED,
    CLOSED
}

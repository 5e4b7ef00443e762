package org.alrania.ui.graph.edge;

/**
 * Models a connecting edge in a Graph. 
 *
 */
public interface GraphEdge {
    /**
     * @return the object that represents the origin of the edge
     */
    Object from();

    /**
     * @return the object that represents the target of the edge
     */
    Object to();

    /**
     * Checks whether this edge connects the specified node inside the Graph.
     *
     * @param node
     * @return true if the edge connects the specified node; otherwise false
     */
    boolean connects(Object node);
}

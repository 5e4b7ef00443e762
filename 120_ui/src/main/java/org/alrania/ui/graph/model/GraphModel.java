package org.alrania.ui.graph.model;

import java.util.Collection;

import org.alrania.ui.graph.edge.GraphEdge;

/**
 * Represents the data model of graphs. It provides information about nodes and the relationship
 * between them.
 */
public interface GraphModel {
    
    /**
     * Returns a collection of all nodes present in this model.
     * 
     * @see #contains(Object)
     */
    Collection<? extends Object> getNodes();
    
    /**
     * Determines whether the given node is contained in this model or not.
     * 
     * @see #getNodes()
     */
    boolean contains(Object node);
    
    /**
     * Returns a collection with all graph edges present in this model. Note that edges are directed.
     * 
     * @see #getOutgoingEdges(Object)
     * @see #getIncomingEdges(Object)
     */
    Collection<? extends GraphEdge> getEdges();
    
    /**
     * Returns a collection with all graph edges originated from the given node.
     * 
     * @see #getIncomingEdges(Object)
     * @see #getEdges()
     */
    Collection<? extends GraphEdge> getOutgoingEdges(Object node);
    
    /**
     * Returns a collection with all graph edges that end at the given node.
     * 
     * @see #getOutgoingEdges(Object)
     * @see #getEdges()
     */
    Collection<? extends GraphEdge> getIncomingEdges(Object node);
    
    /**
     * Returns {@code true} if the given node belongs to a group.
     * 
     * TODO - How does this functionality relate to other grouping (containment)?
     * 
     * TODO - Move these to a separate model extension.
     */
    boolean isGroup(Object node);
    
    /**
     * @see #isGroup(Object)
     */
    Object getParentOf(Object node);
    
    /**
     * Adds a model listener.
     * 
     * @see #removeModelListener(GraphModelListener)
     */
    void addModelListener(GraphModelListener model);
    
    /**
     * Removes a model listener.
     * 
     * @see #addModelListener(GraphModelListener)
     */
    void removeModelListener(GraphModelListener model);
    
}

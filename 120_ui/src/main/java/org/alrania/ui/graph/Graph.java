package org.alrania.ui.graph;

import org.alrania.ui.UiProvider;
import org.alrania.ui.graph.layout.GraphLayout;
import org.alrania.ui.graph.model.GraphModel;

/**
 * A rendered graph combines its model, layout and selection model. Input listeners get both mouse
 * button and mouse motion events.
 */
public interface Graph extends UiProvider {
    /**
     * @return the model that this graph is rendering
     */
    GraphModel getModel();

    /**
     * @return the layout algorithm this graph is using
     */
    GraphLayout getLayout();

    /**
     * @return the current selection model used by this graph
     */
    GraphSelectionModel getSelectionModel();

    /**
     * Adds an input listener to this Graph.
     *
     * @param listener
     */
    void addGraphInputListener(GraphInputListener listener);

    /**
     * Removes an input listener, see #addGraphInputListener(GraphInputListener)
     * for more details.
     *
     * @param listener
     */
    void removeGraphInputListener(GraphInputListener listener);
}

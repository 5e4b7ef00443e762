/*
 * Base edge UI that keeps the edge listeners and lets subclasses broadcast layout or state
 * changes. Each fire method builds one event with this edge as source and passes it to every
 * listener in registration order.
 */
package org.alrania.ui.graph.edge;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class AbstractGraphEdgeUi implements GraphEdgeUi {
    /**
     * Iteration works on a snapshot, so a listener may add or remove listeners while an event is
     * being fired.
     */
    private final List<GraphEdgeListener> listeners = new CopyOnWriteArrayList<GraphEdgeListener>();

    @Override
    public final void addGraphEdgeListener(GraphEdgeListener listener) {
        listeners.add(listener);
    }

    @Override
    public final void removeGraphEdgeListener(GraphEdgeListener listener) {
        listeners.remove(listener);
    }

    protected final void fireLayoutChanged() {
        final GraphEdgeEvent event = new GraphEdgeEvent(this);

        for (final GraphEdgeListener listener : listeners) {
            listener.edgeLayoutChanged(event);
        }
    }

    protected final void fireStateChanged() {
        final GraphEdgeEvent event = new GraphEdgeEvent(this);

        for (final GraphEdgeListener listener : listeners) {
            listener.edgeStateChanged(event);
        }
    }
}

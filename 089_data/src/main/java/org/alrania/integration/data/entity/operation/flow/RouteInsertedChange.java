package org.alrania.integration.data.entity.operation.flow;

/**
 * Encapsulates a change in the {@link OperationFlow} graph where a new
 * {@link #getInsertedRoute() route} was inserted.
 * 
 */
public final class RouteInsertedChange extends FlowChange {

    private final Route route;

    public RouteInsertedChange(Route route) {
        // The constructor argument differs from the 0 passed by RouteRemovedChange.
        super(3);
        this.route = route;
    }

    @Override
    public void dispatchTo(FlowChangeProcessor processor) {
        // Double dispatch: this picks the processor's RouteInsertedChange overload.
        processor.process(this);
    }

    /**
     * The route that was inserted into the flow graph.
     */
    public Route getInsertedRoute() {
        return route;
    }

    @Override
    public String toString() {
        return route.toString();
    }
}

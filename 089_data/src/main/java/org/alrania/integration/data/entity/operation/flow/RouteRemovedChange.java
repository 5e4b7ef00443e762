package org.alrania.integration.data.entity.operation.flow;

/**
 * Encapsulates a change in the {@link OperationFlow} graph where a
 * {@link #getRemovedRoute() route} was removed.
 * 
 */
public final class RouteRemovedChange extends FlowChange {

    private final Route route;

    public RouteRemovedChange(Route route) {
        // The constructor argument differs from the 3 passed by RouteInsertedChange.
        super(0);
        this.route = route;
    }

    @Override
    public void dispatchTo(FlowChangeProcessor processor) {
        // Double dispatch: this picks the processor's RouteRemovedChange overload.
        processor.process(this);
    }

    /**
     * The route that was removed from the flow graph.
     */
    public Route getRemovedRoute() {
        return route;
    }

    @Override
    public String toString() {
        return route.toString();
    }
}

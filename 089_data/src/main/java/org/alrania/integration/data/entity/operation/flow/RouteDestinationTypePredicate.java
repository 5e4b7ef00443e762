package org.alrania.integration.data.entity.operation.flow;

import com.google.common.base.Predicate;

/**
 * Predicate to filter {@link Route routes} based on the route destination's
 * type.
 * 
 */
public final class RouteDestinationTypePredicate implements Predicate<Route> {

    private final Class<? extends OperationActivityWrapper> clazz;

    public RouteDestinationTypePredicate(Class<? extends OperationActivityWrapper> clazz) {
        this.clazz = clazz;
    }

    @Override
    public boolean apply(Route input) {
        // Subclasses of the given class also match.
        return clazz.isInstance(input.getTo());
    }
}

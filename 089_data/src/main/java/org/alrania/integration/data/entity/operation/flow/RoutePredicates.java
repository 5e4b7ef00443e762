package org.alrania.integration.data.entity.operation.flow;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;

/**
 * Predicates to filter {@link Route routes}.
 * 
 */
public final class RoutePredicates {

    /**
     * Matches exactly the routes built by Route.fromScriptSource.
     */
    public static final Predicate<Route> FROM_SCRIPT_SOURCE = new Predicate<Route>() {
        @Override
        public boolean apply(Route input) {
            return input.getSourceActivity() != null;
        }
    };

    /**
     * Predicate to filter routes that lead to an operation which has the
     * supplied {@link RouteType}.
     */
    public static Predicate<Route> toOperation(RouteType type) {
        // The RouteType itself serves as the type predicate. Subclasses of OperationWrapper also
        // match.
        return Predicates.and(type, new RouteDestinationTypePredicate(OperationWrapper.class));
    }

    /**
     * Predicate to filter routes that lead to an email which has the
     * supplied {@link RouteType}.
     */
    public static Predicate<Route> toEmail(RouteType type) {
        // Routes to email targets carry a SUCCESS or FAILURE type; see
        // OperationWrapper.removeOutgoingRouteAndUpdateCorrespondingProperty.
        return Predicates.and(type, new RouteDestinationTypePredicate(EmailWrapper.class));
    }

    private RoutePredicates() {}
}

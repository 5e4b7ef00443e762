package org.alrania.integration.data.entity.operation.flow;

import com.google.common.base.Function;

/**
 * Functions for {@link Route} use.
 * 
 */
public final class RouteFunctions {

    /**
     * Transforms a route to the operation that created it.
     */
    public static final Function<Route, OperationWrapper> FROM = new Function<Route, OperationWrapper>() {
        // Returns the defining wrapper. A null input throws NullPointerException.
        @Override
        public OperationWrapper apply(Route input) {
            return input.getFrom();
        }
    };

    private RouteFunctions() {}
}

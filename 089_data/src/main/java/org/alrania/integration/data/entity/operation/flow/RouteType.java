package org.alrania.integration.data.entity.operation.flow;

import com.google.common.base.Predicate;

/**
 * Defines the "type" of a route based on the link type used when constructing a
 * route.
 * 
 */
public enum RouteType implements Predicate<Route> {

    SUCCESS("Success"),
    FAILURE("Failure"),
    SIBLING("Sibling"),
    SCRIPTED("Scripted");

    private final String display;

    private RouteType(String display) {
        this.display = display;
    }

    @Override
    public boolean apply(Route input) {
        // A null route never matches, so this can filter collections that contain nulls.
        return input != null && input.getType() == this;
    }

    @Override
    public String toString() {
        // Returns the display label, not the constant name. Use name() for the constant.
        return display;
    }
}

/*
 * Converts a client breakpoint into the web service Breakpoint. Location conversion is delegated
 * to WsBreakLocationBuilder and condition variables to WsKeyValuePairsBuilder, and the condition
 * script is copied as is.
 */
package org.alrania.integration.server.implementation.webservice.interchange.treemapper.impl;

import org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.Breakpoint;

/** Utility class used by {@link WsDebuggingParametersBuilder}. */
final class WsBreakpointBuilder {

    public static Breakpoint build(org.alrania.integration.debug.client.Breakpoint breakpoint) {
        Breakpoint wsBreakpoint = new Breakpoint();
        wsBreakpoint.setLocation(WsBreakLocationBuilder.build(breakpoint.getLocation()));
        wsBreakpoint.setConditionScript(breakpoint.getConditionScript());
        // The condition-variable map is converted into key/value pairs; see WsKeyValuePairsBuilder
        // for how an empty map is handled.
        wsBreakpoint.setConditionVariables(WsKeyValuePairsBuilder.build(breakpoint
            .getConditionVariables()));
        return wsBreakpoint;
    }


    private WsBreakpointBuilder() {}
}

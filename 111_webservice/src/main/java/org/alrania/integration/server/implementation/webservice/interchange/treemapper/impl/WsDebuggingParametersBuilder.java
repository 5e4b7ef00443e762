/*
 * Converts client debugging parameters into the web service DebuggingParameters that are sent with
 * a debug command. Scalar settings are copied directly: session id as a string, command, and the
 * flags for breakpoints, errors and warnings. The global data elements and breakpoints are
 * converted one by one through WsDataElementBuilder and WsBreakpointBuilder into arrays of the
 * same length.
 */
package org.alrania.integration.server.implementation.webservice.interchange.treemapper.impl;

import org.alrania.integration.debug.client.de.DataElement;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.Breakpoint;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.DebuggingParameters;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.WsDataElement;

final class WsDebuggingParametersBuilder {

    public static DebuggingParameters build(org.alrania.integration.debug.client.DebuggingParameters parameters) {
        DebuggingParameters wsParameters = new DebuggingParameters();
        wsParameters.setDebuggingSessionId(parameters.getSessionId().toString());
        wsParameters.setCommand(parameters.getCommand());
        wsParameters.setObserveBreakpoints(parameters.isObservingBreakpoints());
        wsParameters.setBreakOnError(parameters.isBreakingOnErrors());
        wsParameters.setBreakOnWarning(parameters.isBreakingOnWarnings());
        wsParameters.setGlobalVariables(buildDataElements(parameters));
        wsParameters.setBreakpoints(buildBreakpoints(parameters));
        return wsParameters;
    }

    private static WsDataElement[] buildDataElements(org.alrania.integration.debug.client.DebuggingParameters parameters) {
        DataElement[] dataElements = parameters.getGlobalDataElements();
        // getGlobalDataElements must not return null, because its length is read directly. An
        // empty array gives an empty result array.
        WsDataElement[] wsDataElements = new WsDataElement[dataElements.length];
        for (int i = 0; i < dataElements.length; ++i) {
            // Element positions are kept; a null source element becomes a null entry.
            wsDataElements[i] = WsDataElementBuilder.build(dataElements[i]);
        }
        return wsDataElements;
    }

    private static Breakpoint[] buildBreakpoints(org.alrania.integration.debug.client.DebuggingParameters parameters) {
        org.alrania.integration.debug.client.Breakpoint[] breakpoints = parameters.getBreakpoints();
        // getBreakpoints must not return null. Each breakpoint is converted at the same index, so
        // two breakpoints give a two-slot array.
        Breakpoint[] wsBreakpoints = new Breakpoint[breakpoints.length];
        for (int i = 0; i < breakpoints.length; ++i) {
            wsBreakpoints[i] = WsBreakpointBuilder.build(breakpoints[i]);
        }
        return wsBreakpoints;
    }


    private WsDebuggingParametersBuilder() {}
}

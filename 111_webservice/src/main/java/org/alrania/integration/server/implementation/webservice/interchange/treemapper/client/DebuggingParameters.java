/*
 * Bundles what a tree mapper test run needs for debugging: a session id, a command, switches for
 * observing breakpoints and for breaking on errors or warnings, the breakpoints themselves and the
 * global variables. testExpression, testOperation and testTransformation each take one of these.
 * stop takes a debugging session id of the same kind.
 */
package org.alrania.integration.server.implementation.webservice.interchange.treemapper.client;

/**
 * Axis 1.4 client bean of the integration server's TreeMapperInfoProvider web service.
 */
public class DebuggingParameters implements java.io.Serializable {
    private String debuggingSessionId;
    /**
     * Sent as free text, and the allowed commands are not checked here.
     */
    private String command;
    /**
     * The three switches are primitive booleans, so an instance built with the no-argument
     * constructor starts with all of them false.
     */
    private boolean observeBreakpoints;
    private boolean breakOnError;
    private boolean breakOnWarning;
    /**
     * Arrays are stored as passed, and the getters return the same arrays, so changing an element
     * changes what is sent.
     */
    private Breakpoint[] breakpoints;
    private WsDataElement[] globalVariables;

    public DebuggingParameters() {
    }

    public String getDebuggingSessionId() {
        return debuggingSessionId;
    }

    public void setDebuggingSessionId(String debuggingSessionId) {
        this.debuggingSessionId = debuggingSessionId;
    }

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public boolean isObserveBreakpoints() {
        return observeBreakpoints;
    }

    public void setObserveBreakpoints(boolean observeBreakpoints) {
        this.observeBreakpoints = observeBreakpoints;
    }

    public boolean isBreakOnError() {
        return breakOnError;
    }

    public void setBreakOnError(boolean breakOnError) {
        this.breakOnError = breakOnError;
    }

    public boolean isBreakOnWarning() {
        return breakOnWarning;
    }

    public void setBreakOnWarning(boolean breakOnWarning) {
        this.breakOnWarning = breakOnWarning;
    }

    public Breakpoint[] getBreakpoints() {
        return breakpoints;
    }

    public void setBreakpoints(Breakpoint[] breakpoints) {
        this.breakpoints = breakpoints;
    }

    public WsDataElement[] getGlobalVariables() {
        return globalVariables;
    }

    public void setGlobalVariables(WsDataElement[] globalVariables) {
        this.globalVariables = globalVariables;
    }

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            DebuggingParameters.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.treemapper.TreeMapperInfoProvider", "debuggingSessionId", "command", "observeBreakpoints", "breakOnError", "breakOnWarning", "breakpoints", "globalVariables");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}

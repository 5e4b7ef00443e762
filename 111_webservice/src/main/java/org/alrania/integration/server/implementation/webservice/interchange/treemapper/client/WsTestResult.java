/*
 * Holds the result of a test run: a final result string, warning and error text, a debugging
 * session id, a call stack of BreakLocation entries, the data elements, and general key-value
 * pairs. It carries no file information, while WsTestOperationResult and
 * WsTestTransformationResult add file fields to this same set.
 */
package org.alrania.integration.server.implementation.webservice.interchange.treemapper.client;

/**
 * Axis 1.4 client bean of the integration server's TreeMapperInfoProvider web service.
 */
public class WsTestResult implements java.io.Serializable {
    /**
     * Holds the output where the other two test results hold an intermediateResult. Because the
     * property name differs, code that reads both kinds must call getResult here.
     */
    private String result;
    private String warnings;
    private String errors;
    private String debuggingSessionId;
    /**
     * The getter returns the stored array itself. It is null when unset, and any change made by
     * the caller alters this bean.
     */
    private BreakLocation[] callStack;
    private WsDataElement[] dataElements;
    private org.alrania.integration.server.implementation.webservice.WsKeyValuePairs generalKeyValues;

    public WsTestResult() {
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getWarnings() {
        return warnings;
    }

    public void setWarnings(String warnings) {
        this.warnings = warnings;
    }

    public String getErrors() {
        return errors;
    }

    public void setErrors(String errors) {
        this.errors = errors;
    }

    public String getDebuggingSessionId() {
        return debuggingSessionId;
    }

    public void setDebuggingSessionId(String debuggingSessionId) {
        this.debuggingSessionId = debuggingSessionId;
    }

    public BreakLocation[] getCallStack() {
        return callStack;
    }

    public void setCallStack(BreakLocation[] callStack) {
        this.callStack = callStack;
    }

    public WsDataElement[] getDataElements() {
        return dataElements;
    }

    public void setDataElements(WsDataElement[] dataElements) {
        this.dataElements = dataElements;
    }

    public org.alrania.integration.server.implementation.webservice.WsKeyValuePairs getGeneralKeyValues() {
        return generalKeyValues;
    }

    public void setGeneralKeyValues(org.alrania.integration.server.implementation.webservice.WsKeyValuePairs generalKeyValues) {
        this.generalKeyValues = generalKeyValues;
    }

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsTestResult.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.treemapper.TreeMapperInfoProvider", "result", "warnings", "errors", "debuggingSessionId", "callStack", "dataElements", "generalKeyValues");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}

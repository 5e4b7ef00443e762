/*
 * Holds the result of testing a transformation. It has the same intermediate result, warnings,
 * errors, debugging session id, call stack, data elements and key-value pairs as
 * WsTestOperationResult, plus a data file GUID. Where WsTestOperationResult describes files
 * through WsDataFilesInfo, this bean holds the link file and the target file directly as
 * WsDataFile values, each with its path and compressed data. All ten properties are listed in the
 * type descriptor in declaration order.
 */
package org.alrania.integration.server.implementation.webservice.interchange.treemapper.client;

/**
 * Axis 1.4 client bean of the integration server's TreeMapperInfoProvider web service.
 */
public class WsTestTransformationResult implements java.io.Serializable {
    private String intermediateResult;
    private String warnings;
    private String errors;
    private String debuggingSessionId;
    private BreakLocation[] callStack;
    private WsDataElement[] dataElements;
    private org.alrania.integration.server.implementation.webservice.WsKeyValuePairs generalKeyValues;
    /**
     * A GUID string kept separate from the two WsDataFile fields below; nothing in this class
     * links it to either of them.
     */
    private String dataFileGuid;
    /**
     * Both file fields default to null, so a caller must check each one before reading its path or
     * data.
     */
    private WsDataFile linkFile;
    private WsDataFile targetFile;

    public WsTestTransformationResult() {
    }

    public String getIntermediateResult() {
        return intermediateResult;
    }

    public void setIntermediateResult(String intermediateResult) {
        this.intermediateResult = intermediateResult;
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

    public String getDataFileGuid() {
        return dataFileGuid;
    }

    public void setDataFileGuid(String dataFileGuid) {
        this.dataFileGuid = dataFileGuid;
    }

    public WsDataFile getLinkFile() {
        return linkFile;
    }

    public void setLinkFile(WsDataFile linkFile) {
        this.linkFile = linkFile;
    }

    public WsDataFile getTargetFile() {
        return targetFile;
    }

    public void setTargetFile(WsDataFile targetFile) {
        this.targetFile = targetFile;
    }

    /**
     * The ten names match the ten getter and setter pairs above, such as linkFile for getLinkFile
     * and setLinkFile.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsTestTransformationResult.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.treemapper.TreeMapperInfoProvider", "intermediateResult", "warnings", "errors", "debuggingSessionId", "callStack", "dataElements", "generalKeyValues", "dataFileGuid", "linkFile", "targetFile");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}

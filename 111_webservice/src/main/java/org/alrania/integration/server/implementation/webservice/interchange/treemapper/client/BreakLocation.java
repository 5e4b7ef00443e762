/*
 * Pinpoints where a TreeMapperInfoProvider debugging breakpoint sits: operation, transformation
 * and script GUIDs, a node path and a line number. It is a serializable bean that Axis fills
 * through the no-argument constructor and the setters listed in its static type description.
 * Breakpoint nests it.
 */
package org.alrania.integration.server.implementation.webservice.interchange.treemapper.client;

/**
 * Axis 1.4 client bean of the integration server's TreeMapperInfoProvider web service.
 */
public class BreakLocation implements java.io.Serializable {
    private String operationGuid;
    private String transformationGuid;
    private String scriptGuid;
    /**
     * Kept as a plain string, and its path syntax is not checked here.
     */
    private String nodePath;
    /**
     * A primitive int, so a line number that is never set reads as 0, and no check rejects
     * negative values.
     */
    private int lineNumber;

    public BreakLocation() {
    }

    public String getOperationGuid() {
        return operationGuid;
    }

    public void setOperationGuid(String operationGuid) {
        this.operationGuid = operationGuid;
    }

    public String getTransformationGuid() {
        return transformationGuid;
    }

    public void setTransformationGuid(String transformationGuid) {
        this.transformationGuid = transformationGuid;
    }

    public String getScriptGuid() {
        return scriptGuid;
    }

    public void setScriptGuid(String scriptGuid) {
        this.scriptGuid = scriptGuid;
    }

    public String getNodePath() {
        return nodePath;
    }

    public void setNodePath(String nodePath) {
        this.nodePath = nodePath;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            BreakLocation.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.treemapper.TreeMapperInfoProvider", "operationGuid", "transformationGuid", "scriptGuid", "nodePath", "lineNumber");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}

/*
 * Describes one data file: an int type, the operation and transformation GUID strings it belongs
 * to, and the number of chunks it is split into. WsDataFilesInfo holds an array of these beans
 * under a single GUID, and WsDataFileIdentifier names one chunk by its chunk number.
 */
package org.alrania.integration.server.implementation.webservice.interchange.treemapper.client;

/**
 * Axis 1.4 client bean of the integration server's TreeMapperInfoProvider web service.
 */
public class WsDataFileInfo implements java.io.Serializable {
    private int type;
    private String operationGuid;
    private String transformationGuid;
    /**
     * Stored as an int with no range check, so a count of 0 or a negative value reaches callers
     * unchanged. A caller that loops over the chunks should check the count first.
     */
    private int numberOfChunks;

    public WsDataFileInfo() {
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public int getNumberOfChunks() {
        return numberOfChunks;
    }

    public void setNumberOfChunks(int numberOfChunks) {
        this.numberOfChunks = numberOfChunks;
    }

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsDataFileInfo.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.treemapper.TreeMapperInfoProvider", "type", "operationGuid", "transformationGuid", "numberOfChunks");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}

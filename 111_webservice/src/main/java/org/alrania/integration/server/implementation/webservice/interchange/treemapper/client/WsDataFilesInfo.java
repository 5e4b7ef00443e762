/*
 * Groups a set of WsDataFileInfo entries under one GUID string; WsTestOperationResult returns it
 * as dataFileInfo.
 */
package org.alrania.integration.server.implementation.webservice.interchange.treemapper.client;

/**
 * Axis 1.4 client bean of the integration server's TreeMapperInfoProvider web service.
 */
public class WsDataFilesInfo implements java.io.Serializable {
    private String guid;
    /**
     * Stored and returned as the same array reference. It is null until setDataFiles is called, so
     * code that iterates over it must check for null first.
     */
    private WsDataFileInfo[] dataFiles;

    public WsDataFilesInfo() {
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public WsDataFileInfo[] getDataFiles() {
        return dataFiles;
    }

    public void setDataFiles(WsDataFileInfo[] dataFiles) {
        this.dataFiles = dataFiles;
    }

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsDataFilesInfo.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.treemapper.TreeMapperInfoProvider", "guid", "dataFiles");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}

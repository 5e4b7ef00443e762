/*
 * Pairs a local path with a file's compressed data string. WsLoadSourceResult and
 * WsTestTransformationResult embed one of these for each file they carry.
 */
package org.alrania.integration.server.implementation.webservice.interchange.treemapper.client;

/**
 * Axis 1.4 client bean of the integration server's TreeMapperInfoProvider web service.
 */
public class WsDataFile implements java.io.Serializable {
    private String localPath;
    /**
     * Kept as a plain String. This bean neither compresses nor decodes it, so the caller handles
     * both directions.
     */
    private String compressedData;

    public WsDataFile() {
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getCompressedData() {
        return compressedData;
    }

    public void setCompressedData(String compressedData) {
        this.compressedData = compressedData;
    }

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsDataFile.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.treemapper.TreeMapperInfoProvider", "localPath", "compressedData");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}

/*
 * Returns a GUID string together with one WsDataFile. A null file field means the response carried
 * none, because nothing here creates a default.
 */
package org.alrania.integration.server.implementation.webservice.interchange.treemapper.client;

/**
 * Axis 1.4 client bean of the integration server's TreeMapperInfoProvider web service.
 */
public class WsLoadSourceResult implements java.io.Serializable {
    private String guid;
    /**
     * Holds the WsDataFile reference exactly as given, so changes made to that object after
     * setFile show through this bean.
     */
    private WsDataFile file;

    public WsLoadSourceResult() {
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public WsDataFile getFile() {
        return file;
    }

    public void setFile(WsDataFile file) {
        this.file = file;
    }

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsLoadSourceResult.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.treemapper.TreeMapperInfoProvider", "guid", "file");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}

/*
 * Describes a response schema inside WsQueryResponseSchema by the name of its root element and by
 * its body, a string that the field name marks as compressed.
 */
package org.alrania.integration.server.backend.webservice.mscrm.client;

/**
 * Axis 1.4 client bean of the integration server's MSCrmDesignEngine web service.
 */
public class WsSchema implements java.io.Serializable {
    private String rootName;
    /**
     * Stored exactly as received; nothing in this class decompresses it, so a reader must expand
     * it before searching the text.
     */
    private String compressedContents;

    public WsSchema() {
    }

    public String getRootName() {
        return rootName;
    }

    public void setRootName(String rootName) {
        this.rootName = rootName;
    }

    public String getCompressedContents() {
        return compressedContents;
    }

    public void setCompressedContents(String compressedContents) {
        this.compressedContents = compressedContents;
    }

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsSchema.class, "urn:org.alrania.integration.server.backend.webservice.mscrm.MSCrmDesignEngine", "rootName", "compressedContents");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}

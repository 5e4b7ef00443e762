/*
 * Holds one saved query returned inside WsSavedQueries: its name and its contents as a string that
 * the field name marks as compressed.
 */
package org.alrania.integration.server.backend.webservice.mscrm.client;

/**
 * Axis 1.4 client bean of the integration server's MSCrmDesignEngine web service.
 */
public class WsFetchXml implements java.io.Serializable {
    private String name;
    private String compressedContents;

    public WsFetchXml() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCompressedContents() {
        return compressedContents;
    }

    public void setCompressedContents(String compressedContents) {
        this.compressedContents = compressedContents;
    }

    /**
     * Lists name and then compressedContents, the same order as the fields. Nothing here checks or
     * decompresses either value, and both stay null until set.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsFetchXml.class, "urn:org.alrania.integration.server.backend.webservice.mscrm.MSCrmDesignEngine", "name", "compressedContents");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}

/*
 * Describes one server file as returned by the log listings, with its path, size and modification
 * time, and a typeDesc that names these properties for Axis.
 */
package com.alrania.integration.server.implementation.webservice.serveradmin.client;

/**
 * Axis 1.4 client bean of the integration server's ServerAdministration web service.
 */
public class WsServerFileLocator implements java.io.Serializable {
    /**
     * A listed path is the value that downloadFile takes back to fetch that file.
     */
    private String path;
    /**
     * As a long this holds sizes above the int range, and it reads 0 when unset.
     */
    private long sizeInBytes;
    /**
     * Kept as the text that was sent; comparing times needs parsing by the caller.
     */
    private String lastModified;

    public WsServerFileLocator() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSizeInBytes() {
        return sizeInBytes;
    }

    public void setSizeInBytes(long sizeInBytes) {
        this.sizeInBytes = sizeInBytes;
    }

    public String getLastModified() {
        return lastModified;
    }

    public void setLastModified(String lastModified) {
        this.lastModified = lastModified;
    }

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsServerFileLocator.class, "urn:com.alrania.integration.server.implementation.webservice.serveradmin.ServerAdministration", "path", "sizeInBytes", "lastModified");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}

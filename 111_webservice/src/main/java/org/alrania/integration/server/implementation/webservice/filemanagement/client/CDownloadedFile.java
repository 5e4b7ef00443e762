/*
 * Describes one file for the FileManager service: a path, an MD5 string and the contents in a
 * string named for zipped Base64 data. The same bean is the request argument of downloadFile and
 * each entry of its result.
 */
package org.alrania.integration.server.implementation.webservice.filemanagement.client;

/**
 * Axis 1.4 client bean of the integration server's FileManager web service.
 */
public class CDownloadedFile implements java.io.Serializable {
    private String path;
    /**
     * MD5 is upper case in the field and in both accessors, and the descriptor uses the same
     * spelling.
     */
    private String MD5;
    /**
     * This class decodes nothing and verifies no checksum; contents and MD5 are stored exactly as
     * given.
     */
    private String zippedBase64EncodedContents;

    public CDownloadedFile() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMD5() {
        return MD5;
    }

    public void setMD5(String MD5) {
        this.MD5 = MD5;
    }

    public String getZippedBase64EncodedContents() {
        return zippedBase64EncodedContents;
    }

    public void setZippedBase64EncodedContents(String zippedBase64EncodedContents) {
        this.zippedBase64EncodedContents = zippedBase64EncodedContents;
    }

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            CDownloadedFile.class, "urn:org.alrania.integration.server.implementation.webservice.filemanagement.FileManager", "path", "MD5", "zippedBase64EncodedContents");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}

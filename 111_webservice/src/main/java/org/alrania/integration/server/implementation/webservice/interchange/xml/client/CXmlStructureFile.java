/*
 * Describes one XML structure file exchanged with XmlInfoProvider: a path, an MD5 string, a
 * modification time, an integer schema type and the contents held in zippedBase64Contents. It
 * serves as an upload argument and also as an entry in listing and upload results. Its static type
 * description names the five properties.
 */
package org.alrania.integration.server.implementation.webservice.interchange.xml.client;

/**
 * Axis 1.4 client bean of the integration server's XmlInfoProvider web service.
 */
public class CXmlStructureFile implements java.io.Serializable {
    private String path;
    private String MD5;
    /**
     * Both primitive fields default to 0 rather than null, so an unset modifiedTime or schemaType
     * cannot be told apart from an explicit zero.
     */
    private long modifiedTime;
    private int schemaType;
    private String zippedBase64Contents;

    public CXmlStructureFile() {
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

    public long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public int getSchemaType() {
        return schemaType;
    }

    public void setSchemaType(int schemaType) {
        this.schemaType = schemaType;
    }

    public String getZippedBase64Contents() {
        return zippedBase64Contents;
    }

    public void setZippedBase64Contents(String zippedBase64Contents) {
        this.zippedBase64Contents = zippedBase64Contents;
    }

    /**
     * Lists "MD5" in capitals to match getMD5 and setMD5. The namespace is the XmlInfoProvider
     * one, not the WebServiceInfoProvider one.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            CXmlStructureFile.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.xml.XmlInfoProvider", "path", "MD5", "modifiedTime", "schemaType", "zippedBase64Contents");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}

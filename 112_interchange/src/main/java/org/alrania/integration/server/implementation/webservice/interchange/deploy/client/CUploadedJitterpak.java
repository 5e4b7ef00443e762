/*
 * Argument of uploadJitterpak, the one operation on the port that returns nothing: a project GUID,
 * a tag and a String named as the Base64-encoded Jitterpak.
 */
package org.alrania.integration.server.implementation.webservice.interchange.deploy.client;

/**
 * Axis 1.4 client bean of the integration server's DeployInterchangeData web service.
 */
public class CUploadedJitterpak implements java.io.Serializable {
    private String projectGuid;
    /**
     * Free text with no checks here; null if never set.
     */
    private String tag;
    /**
     * The class does no encoding; the string is stored and returned exactly as given to the
     * setter.
     */
    private String base64EncodedJitterpak;

    public CUploadedJitterpak() {
    }

    public String getProjectGuid() {
        return projectGuid;
    }

    public void setProjectGuid(String projectGuid) {
        this.projectGuid = projectGuid;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getBase64EncodedJitterpak() {
        return base64EncodedJitterpak;
    }

    public void setBase64EncodedJitterpak(String base64EncodedJitterpak) {
        this.base64EncodedJitterpak = base64EncodedJitterpak;
    }

    /**
     * Property names in field order: project GUID, tag, then the encoded content.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            CUploadedJitterpak.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData", "projectGuid", "tag", "base64EncodedJitterpak");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}

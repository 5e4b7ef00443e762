/*
 * Describes one WSDL file: a locator string, an MD5 string, the contents as a zipped Base64
 * string, a long status, and text for an application message and a user comment. The same bean is
 * sent to uploadWsdl and deleteWsdl, and it comes back inside CWsdlFiles and
 * CWsdlFileUploadResult.
 */
package org.alrania.integration.server.implementation.webservice.interchange.webservice.client;

/**
 * Axis 1.4 client bean of the integration server's WebServiceInfoProvider web service.
 */
public class CWsdlFile implements java.io.Serializable {
    private String wsdlLocator;
    /**
     * The field name begins with two capitals, so the JavaBeans property derived from getMD5 keeps
     * the name MD5, which is the name given in the type descriptor.
     */
    private String MD5;
    private String zippedBase64Contents;
    private long status;
    private String applicationMessage;
    private String userComment;

    public CWsdlFile() {
    }

    public String getWsdlLocator() {
        return wsdlLocator;
    }

    public void setWsdlLocator(String wsdlLocator) {
        this.wsdlLocator = wsdlLocator;
    }

    public String getMD5() {
        return MD5;
    }

    public void setMD5(String MD5) {
        this.MD5 = MD5;
    }

    public String getZippedBase64Contents() {
        return zippedBase64Contents;
    }

    public void setZippedBase64Contents(String zippedBase64Contents) {
        this.zippedBase64Contents = zippedBase64Contents;
    }

    public long getStatus() {
        return status;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public String getApplicationMessage() {
        return applicationMessage;
    }

    public void setApplicationMessage(String applicationMessage) {
        this.applicationMessage = applicationMessage;
    }

    public String getUserComment() {
        return userComment;
    }

    public void setUserComment(String userComment) {
        this.userComment = userComment;
    }

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            CWsdlFile.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.webservice.WebServiceInfoProvider", "wsdlLocator", "MD5", "zippedBase64Contents", "status", "applicationMessage", "userComment");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}

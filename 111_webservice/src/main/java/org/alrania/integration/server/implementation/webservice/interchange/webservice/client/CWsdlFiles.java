/*
 * Wraps an array of CWsdlFile beans in one object, so getWsdlFiles in WebServiceInfoProvider can
 * return the whole list in a single response.
 */
package org.alrania.integration.server.implementation.webservice.interchange.webservice.client;

/**
 * Axis 1.4 client bean of the integration server's WebServiceInfoProvider web service.
 */
public class CWsdlFiles implements java.io.Serializable {
    /**
     * Null until setWsdlFiles is called. The getter returns the stored array itself rather than a
     * copy.
     */
    private CWsdlFile[] wsdlFiles;

    public CWsdlFiles() {
    }

    public CWsdlFile[] getWsdlFiles() {
        return wsdlFiles;
    }

    public void setWsdlFiles(CWsdlFile[] wsdlFiles) {
        this.wsdlFiles = wsdlFiles;
    }

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            CWsdlFiles.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.webservice.WebServiceInfoProvider", "wsdlFiles");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}

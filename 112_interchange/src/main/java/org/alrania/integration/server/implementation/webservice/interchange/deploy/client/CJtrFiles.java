/*
 * Wrapper passed as the argument of uploadJtrFiles, carrying an array of CJtrFile entries.
 */
package org.alrania.integration.server.implementation.webservice.interchange.deploy.client;

/**
 * Axis 1.4 client bean of the integration server's DeployInterchangeData web service.
 */
public class CJtrFiles implements java.io.Serializable {
    /**
     * Starts null; the getter returns the stored array, not a copy.
     */
    private CJtrFile[] jtrFiles;

    public CJtrFiles() {
    }

    public CJtrFile[] getJtrFiles() {
        return jtrFiles;
    }

    public void setJtrFiles(CJtrFile[] jtrFiles) {
        this.jtrFiles = jtrFiles;
    }

    /**
     * Describes the single property jtrFiles, spelled as the getter names it.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            CJtrFiles.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData", "jtrFiles");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}

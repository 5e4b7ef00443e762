/*
 * Request argument of checkRequiredFiles, sent next to CRequiredFiles; it holds two String arrays
 * of paths, one named parent and one child.
 */
package org.alrania.integration.server.implementation.webservice.interchange.deploy.client;

/**
 * Axis 1.4 client bean of the integration server's DeployInterchangeData web service.
 */
public class CFileDependencies implements java.io.Serializable {
    /**
     * Nothing here checks that the two arrays have the same length or that any path is non-null;
     * both start null.
     */
    private String[] parentFilePath;
    private String[] childFilePath;

    public CFileDependencies() {
    }

    public String[] getParentFilePath() {
        return parentFilePath;
    }

    public void setParentFilePath(String[] parentFilePath) {
        this.parentFilePath = parentFilePath;
    }

    public String[] getChildFilePath() {
        return childFilePath;
    }

    public void setChildFilePath(String[] childFilePath) {
        this.childFilePath = childFilePath;
    }

    /**
     * Property names in field order, parent before child.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            CFileDependencies.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData", "parentFilePath", "childFilePath");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}

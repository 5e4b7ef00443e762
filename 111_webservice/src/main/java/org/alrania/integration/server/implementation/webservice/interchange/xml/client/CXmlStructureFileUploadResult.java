/*
 * Returned by uploadStructureFile. It bundles the stored structure file with two arrays:
 * dependencies that already exist, given as CXmlStructureFile beans, and missing structure files,
 * given as plain strings. Setters store the given references, and getters return them unchanged.
 */
package org.alrania.integration.server.implementation.webservice.interchange.xml.client;

/**
 * Axis 1.4 client bean of the integration server's XmlInfoProvider web service.
 */
public class CXmlStructureFileUploadResult implements java.io.Serializable {
    private CXmlStructureFile xmlStructureFile;
    /**
     * The arrays are held by reference, so changing an element of a returned array changes this
     * bean too. Either array is null until it is set.
     */
    private CXmlStructureFile[] existingDependencies;
    private String[] missingStructureFiles;

    public CXmlStructureFileUploadResult() {
    }

    public CXmlStructureFile getXmlStructureFile() {
        return xmlStructureFile;
    }

    public void setXmlStructureFile(CXmlStructureFile xmlStructureFile) {
        this.xmlStructureFile = xmlStructureFile;
    }

    public CXmlStructureFile[] getExistingDependencies() {
        return existingDependencies;
    }

    public void setExistingDependencies(CXmlStructureFile[] existingDependencies) {
        this.existingDependencies = existingDependencies;
    }

    public String[] getMissingStructureFiles() {
        return missingStructureFiles;
    }

    public void setMissingStructureFiles(String[] missingStructureFiles) {
        this.missingStructureFiles = missingStructureFiles;
    }

    /**
     * Names the three properties, one nested bean and two arrays, under the XmlInfoProvider
     * namespace.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            CXmlStructureFileUploadResult.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.xml.XmlInfoProvider", "xmlStructureFile", "existingDependencies", "missingStructureFiles");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}

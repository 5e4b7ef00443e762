/*
 * Returned by generateSoapSchema: an int result code and the file names as a string array.
 */
package org.alrania.integration.server.implementation.webservice.interchange.webservice.client;

/**
 * Axis 1.4 client bean of the integration server's WebServiceInfoProvider web service.
 */
public class SoapSchemaGenerationResult implements java.io.Serializable {
    /**
     * The meaning of each code is not defined in this class. The value is 0 when the bean is built
     * and never set.
     */
    private int result;
    /**
     * Stays null until setFileNames is called.
     */
    private String[] fileNames;

    public SoapSchemaGenerationResult() {
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String[] getFileNames() {
        return fileNames;
    }

    public void setFileNames(String[] fileNames) {
        this.fileNames = fileNames;
    }

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            SoapSchemaGenerationResult.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.webservice.WebServiceInfoProvider", "result", "fileNames");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}

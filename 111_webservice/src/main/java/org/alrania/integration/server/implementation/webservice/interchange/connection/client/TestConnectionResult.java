/*
 * Serializable bean holding the single string-array property files that each TestConnection test
 * returns, plus the static type descriptor Axis reads for the TestConnection namespace.
 */
package org.alrania.integration.server.implementation.webservice.interchange.connection.client;

/**
 * Axis 1.4 client bean of the integration server's TestConnection web service.
 */
public class TestConnectionResult implements java.io.Serializable {
    /**
     * Null until it is set, either by the caller or by deserialization; the getter returns this
     * very array rather than a copy.
     */
    private String[] files;

    public TestConnectionResult() {
    }

    public String[] getFiles() {
        return files;
    }

    public void setFiles(String[] files) {
        this.files = files;
    }

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            TestConnectionResult.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.connection.TestConnection", "files");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}

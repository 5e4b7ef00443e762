/*
 * Carries two strings, inputJtr and outputJtr, as the result of getInputAndOutputJTR. Plain
 * accessors hold the values, and the static type description names both properties in the
 * WebServiceInfoProvider namespace.
 */
package org.alrania.integration.server.implementation.webservice.interchange.webservice.client;

/**
 * Axis 1.4 client bean of the integration server's WebServiceInfoProvider web service.
 */
public class WebServiceJtr implements java.io.Serializable {
    private String inputJtr;
    private String outputJtr;

    public WebServiceJtr() {
    }

    public String getInputJtr() {
        return inputJtr;
    }

    public void setInputJtr(String inputJtr) {
        this.inputJtr = inputJtr;
    }

    public String getOutputJtr() {
        return outputJtr;
    }

    public void setOutputJtr(String outputJtr) {
        this.outputJtr = outputJtr;
    }

    /**
     * Built once when the class loads. The property names must match the accessor pairs exactly,
     * and the namespace must equal the one in WebServiceInfoProviderServiceLocator.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WebServiceJtr.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.webservice.WebServiceInfoProvider", "inputJtr", "outputJtr");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}

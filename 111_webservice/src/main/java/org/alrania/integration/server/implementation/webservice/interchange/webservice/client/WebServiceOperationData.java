/*
 * Names one operation of an uploaded WSDL so that getInputAndOutputJTR and generateSoapSchema can
 * address it. It holds the locator, the binding, the operation with its input and output names,
 * and the soapStyle and bodyUse strings. All seven fields are plain strings, and the bean itself
 * checks none of them. A static type description lists the seven properties in declaration order.
 */
package org.alrania.integration.server.implementation.webservice.interchange.webservice.client;

/**
 * Axis 1.4 client bean of the integration server's WebServiceInfoProvider web service.
 */
public class WebServiceOperationData implements java.io.Serializable {
    /**
     * Every field stays null unless its setter is called, and no setter checks its argument, so an
     * empty or missing binding or operation name is carried as given.
     */
    private String wsdlLocator;
    private String bindingName;
    private String operationName;
    private String operationInputName;
    private String operationOutputName;
    private String soapStyle;
    private String bodyUse;

    public WebServiceOperationData() {
    }

    public String getWsdlLocator() {
        return wsdlLocator;
    }

    public void setWsdlLocator(String wsdlLocator) {
        this.wsdlLocator = wsdlLocator;
    }

    public String getBindingName() {
        return bindingName;
    }

    public void setBindingName(String bindingName) {
        this.bindingName = bindingName;
    }

    public String getOperationName() {
        return operationName;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    public String getOperationInputName() {
        return operationInputName;
    }

    public void setOperationInputName(String operationInputName) {
        this.operationInputName = operationInputName;
    }

    public String getOperationOutputName() {
        return operationOutputName;
    }

    public void setOperationOutputName(String operationOutputName) {
        this.operationOutputName = operationOutputName;
    }

    public String getSoapStyle() {
        return soapStyle;
    }

    public void setSoapStyle(String soapStyle) {
        this.soapStyle = soapStyle;
    }

    public String getBodyUse() {
        return bodyUse;
    }

    public void setBodyUse(String bodyUse) {
        this.bodyUse = bodyUse;
    }

    /**
     * The seven names here must spell the bean properties exactly as the accessors expose them. A
     * field added to the class but not listed here is left out of this description.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WebServiceOperationData.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.webservice.WebServiceInfoProvider", "wsdlLocator", "bindingName", "operationName", "operationInputName", "operationOutputName", "soapStyle", "bodyUse");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}

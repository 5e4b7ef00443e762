/*
 * Carries the description of one web-service method between client and server as an Axis bean. It
 * holds eight string fields and two flags, each reached through a plain getter and setter pair. A
 * static type descriptor maps each property to an element in the service's namespace, and Axis
 * reads it by reflection. A caller builds the bean with the no-argument constructor and sets only
 * what it needs; any field left unset stays null or false.
 */
package org.alrania.integration.server.implementation.webservice.interchange.treemapper.client;

/**
 * Axis 1.4 client bean of the integration server's TreeMapperInfoProvider web service.
 */
public class WebServiceMethodData implements java.io.Serializable {
    private String wsGuid;
    private String wsdlGuid;
    private String binding;
    private String opName;
    private String opInput;
    private String opOutput;
    private String opStyle;
    private String soapBodyUse;
    private boolean isTarget;
    private boolean isWSRequest;

    public WebServiceMethodData() {
    }

    public String getWsGuid() {
        return wsGuid;
    }

    public void setWsGuid(String wsGuid) {
        this.wsGuid = wsGuid;
    }

    public String getWsdlGuid() {
        return wsdlGuid;
    }

    public void setWsdlGuid(String wsdlGuid) {
        this.wsdlGuid = wsdlGuid;
    }

    public String getBinding() {
        return binding;
    }

    public void setBinding(String binding) {
        this.binding = binding;
    }

    public String getOpName() {
        return opName;
    }

    public void setOpName(String opName) {
        this.opName = opName;
    }

    public String getOpInput() {
        return opInput;
    }

    public void setOpInput(String opInput) {
        this.opInput = opInput;
    }

    public String getOpOutput() {
        return opOutput;
    }

    public void setOpOutput(String opOutput) {
        this.opOutput = opOutput;
    }

    public String getOpStyle() {
        return opStyle;
    }

    public void setOpStyle(String opStyle) {
        this.opStyle = opStyle;
    }

    public String getSoapBodyUse() {
        return soapBodyUse;
    }

    public void setSoapBodyUse(String soapBodyUse) {
        this.soapBodyUse = soapBodyUse;
    }

    /**
     * The getter is named isIsTarget so that JavaBeans introspection yields the property name
     * isTarget, which is the name listed in the type descriptor. Renaming it to isTarget() would
     * turn the property into target.
     */
    public boolean isIsTarget() {
        return isTarget;
    }

    public void setIsTarget(boolean isTarget) {
        this.isTarget = isTarget;
    }

    public boolean isIsWSRequest() {
        return isWSRequest;
    }

    public void setIsWSRequest(boolean isWSRequest) {
        this.isWSRequest = isWSRequest;
    }

    /**
     * The names follow the declared fields one for one and in order, so a new field has no entry
     * here until its name is added.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WebServiceMethodData.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.treemapper.TreeMapperInfoProvider", "wsGuid", "wsdlGuid", "binding", "opName", "opInput", "opOutput", "opStyle", "soapBodyUse", "isTarget", "isWSRequest");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}

/*
 * Result of getNetSuiteDefinitionContents. It holds a WsStatus, a key string for the main WSDL, a
 * configuration XML text, and two string arrays that carry further WSDL contents together with
 * their keys.
 */
package org.alrania.integration.server.backend.webservice.netsuite.client;

/**
 * Axis 1.4 client bean of the integration server's NetSuiteDesignEngine web service.
 */
public class WsNetSuiteDefinitionContents implements java.io.Serializable {
    private WsStatus status;
    private String netsuiteWsdlKey;
    /**
     * The whole configuration XML as one string, stored as received with nothing parsed or
     * checked.
     */
    private String configXml;
    /**
     * Nothing in this class relates this array to wsdlConnents or compares their lengths; the two
     * are set independently, so pairing them up is left to the reader.
     */
    private String[] wsdlConnentsKey;
    private String[] wsdlConnents;

    public WsNetSuiteDefinitionContents() {
    }

    public WsStatus getStatus() {
        return status;
    }

    public void setStatus(WsStatus status) {
        this.status = status;
    }

    public String getNetsuiteWsdlKey() {
        return netsuiteWsdlKey;
    }

    public void setNetsuiteWsdlKey(String netsuiteWsdlKey) {
        this.netsuiteWsdlKey = netsuiteWsdlKey;
    }

    public String getConfigXml() {
        return configXml;
    }

    public void setConfigXml(String configXml) {
        this.configXml = configXml;
    }

    public String[] getWsdlConnentsKey() {
        return wsdlConnentsKey;
    }

    public void setWsdlConnentsKey(String[] wsdlConnentsKey) {
        this.wsdlConnentsKey = wsdlConnentsKey;
    }

    public String[] getWsdlConnents() {
        return wsdlConnents;
    }

    public void setWsdlConnents(String[] wsdlConnents) {
        this.wsdlConnents = wsdlConnents;
    }

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsNetSuiteDefinitionContents.class, "urn:org.alrania.integration.server.backend.webservice.netsuite.NetSuiteDesignEngine", "status", "netsuiteWsdlKey", "configXml", "wsdlConnentsKey", "wsdlConnents");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}

/*
 * Wraps a single string, xmlRepresentation, for each filter that PluginManager.getFilters returns;
 * its static type description names that one property under the PluginManager namespace.
 */
package org.alrania.integration.server.implementation.webservice.pluginmanagement.client;

/**
 * Axis 1.4 client bean of the integration server's PluginManager web service.
 */
public class FilterAsXml implements java.io.Serializable {
    private String xmlRepresentation;

    public FilterAsXml() {
    }

    public String getXmlRepresentation() {
        return xmlRepresentation;
    }

    public void setXmlRepresentation(String xmlRepresentation) {
        this.xmlRepresentation = xmlRepresentation;
    }

    /**
     * The one name listed must match the xmlRepresentation accessor pair.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            FilterAsXml.class, "urn:org.alrania.integration.server.implementation.webservice.pluginmanagement.PluginManager", "xmlRepresentation");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}

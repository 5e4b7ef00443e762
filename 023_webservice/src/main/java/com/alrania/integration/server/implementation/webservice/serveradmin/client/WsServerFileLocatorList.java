/*
 * Wraps the array of file locators that the plugin, server, operation and debug log listings
 * return, with a typeDesc that names its single property.
 */
package com.alrania.integration.server.implementation.webservice.serveradmin.client;

/**
 * Axis 1.4 client bean of the integration server's ServerAdministration web service.
 */
public class WsServerFileLocatorList implements java.io.Serializable {
    /**
     * Nothing here turns null into an empty array, so a caller reading it checks for null.
     */
    private WsServerFileLocator[] locators;

    public WsServerFileLocatorList() {
    }

    public WsServerFileLocator[] getLocators() {
        return locators;
    }

    public void setLocators(WsServerFileLocator[] locators) {
        this.locators = locators;
    }

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsServerFileLocatorList.class, "urn:com.alrania.integration.server.implementation.webservice.serveradmin.ServerAdministration", "locators");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}

/*
 * Wraps the array of driver descriptors returned by a JdbcInfoProvider call in one serializable
 * bean, so the reply holds a single element containing the array. Axis fills it through the
 * no-argument constructor and setReturnedDrivers, guided by the static type description that names
 * this one property.
 */
package org.alrania.integration.server.implementation.webservice.interchange.db.client;

/**
 * Axis 1.4 client bean of the integration server's JdbcInfoProvider web service.
 */
public class WsJdbcDriverInfo implements java.io.Serializable {
    private WsJdbcDriverDescriptor[] returnedDrivers;

    public WsJdbcDriverInfo() {
    }

    public WsJdbcDriverDescriptor[] getReturnedDrivers() {
        return returnedDrivers;
    }

    public void setReturnedDrivers(WsJdbcDriverDescriptor[] returnedDrivers) {
        this.returnedDrivers = returnedDrivers;
    }

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsJdbcDriverInfo.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.db.JdbcInfoProvider", "returnedDrivers");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}

/*
 * Wraps the object classes returned by a getObjectClasses call in one serializable bean, so the
 * reply holds a single element with the array. When the LDAP port is built it lists
 * WsObjectClassInfo next to this type, which covers the array's element type.
 */
package org.alrania.integration.server.implementation.webservice.interchange.ldap.client;

/**
 * Axis 1.4 client bean of the integration server's LdapInfoProvider web service.
 */
public class WsObjectClassInfoReturn implements java.io.Serializable {
    private WsObjectClassInfo[] returnedClasses;

    public WsObjectClassInfoReturn() {
    }

    public WsObjectClassInfo[] getReturnedClasses() {
        return returnedClasses;
    }

    public void setReturnedClasses(WsObjectClassInfo[] returnedClasses) {
        this.returnedClasses = returnedClasses;
    }

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsObjectClassInfoReturn.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.ldap.LdapInfoProvider", "returnedClasses");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}

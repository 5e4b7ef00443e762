/*
 * Gives the shared key-value pair bean its own type in the LdapInfoProvider namespace, so both
 * LDAP operations send their options under that namespace. It adds no properties, so its type
 * description is built with no property names.
 */
package org.alrania.integration.server.implementation.webservice.interchange.ldap.client;

/**
 * Axis 1.4 client bean of the integration server's LdapInfoProvider web service.
 */
public class WsKeyValuePairs extends org.alrania.integration.server.implementation.webservice.WsKeyValuePairs implements java.io.Serializable {

    public WsKeyValuePairs() {
    }

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsKeyValuePairs.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.ldap.LdapInfoProvider");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}

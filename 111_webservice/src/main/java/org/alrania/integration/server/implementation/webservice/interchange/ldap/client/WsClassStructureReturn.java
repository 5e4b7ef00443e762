/*
 * Carries the getObjectStructures reply as an array of structure strings in a serializable bean.
 * Axis fills it through the no-argument constructor and the setter named in the static type
 * description. The strings are stored as received, and nothing in this class decodes them.
 */
package org.alrania.integration.server.implementation.webservice.interchange.ldap.client;

/**
 * Axis 1.4 client bean of the integration server's LdapInfoProvider web service.
 */
public class WsClassStructureReturn implements java.io.Serializable {
    private String[] compressedStructureStrings;

    public WsClassStructureReturn() {
    }

    public String[] getCompressedStructureStrings() {
        return compressedStructureStrings;
    }

    public void setCompressedStructureStrings(String[] compressedStructureStrings) {
        this.compressedStructureStrings = compressedStructureStrings;
    }

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsClassStructureReturn.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.ldap.LdapInfoProvider", "compressedStructureStrings");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}

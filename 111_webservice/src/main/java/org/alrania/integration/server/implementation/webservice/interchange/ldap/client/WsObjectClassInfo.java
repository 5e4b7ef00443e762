/*
 * Describes one LDAP object class in a getObjectClasses reply by its OID, name, description, type
 * and obsolete flag. It is a serializable bean that Axis fills through the no-argument constructor
 * and setters.
 */
package org.alrania.integration.server.implementation.webservice.interchange.ldap.client;

/**
 * Axis 1.4 client bean of the integration server's LdapInfoProvider web service.
 */
public class WsObjectClassInfo implements java.io.Serializable {
    private String oid;
    private String name;
    private String description;
    /**
     * Kept as a plain string, and no set of allowed values is checked here.
     */
    private String type;
    /**
     * The field keeps its "is" prefix, so the accessors become isIsObsolete and setIsObsolete.
     * They still map to the property named isObsolete in the type description.
     */
    private boolean isObsolete;

    public WsObjectClassInfo() {
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isIsObsolete() {
        return isObsolete;
    }

    public void setIsObsolete(boolean isObsolete) {
        this.isObsolete = isObsolete;
    }

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsObjectClassInfo.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.ldap.LdapInfoProvider", "oid", "name", "description", "type", "isObsolete");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}

/*
 * One permission entry inside CUserPermissions: an entity GUID and type id plus two int bit sets
 * named allowed and denied.
 */
package org.alrania.integration.server.implementation.webservice.interchange.deploy.client;

/**
 * Axis 1.4 client bean of the integration server's DeployInterchangeData web service.
 */
public class CPermission implements java.io.Serializable {
    private String entityGuid;
    private int entityTypeId;
    /**
     * Both bit sets are plain ints that this class only stores; it never combines them, so how an
     * overlap between allowed and denied bits resolves is not decided here.
     */
    private int allowedBits;
    private int deniedBits;

    public CPermission() {
    }

    /**
     * Fills all four fields in declaration order; the no-argument constructor instead leaves both
     * bit sets and the type id at 0 and the GUID null.
     */
    public CPermission(String entityGuid, int entityTypeId, int allowedBits, int deniedBits) {
        this.entityGuid = entityGuid;
        this.entityTypeId = entityTypeId;
        this.allowedBits = allowedBits;
        this.deniedBits = deniedBits;
    }

    public String getEntityGuid() {
        return entityGuid;
    }

    public void setEntityGuid(String entityGuid) {
        this.entityGuid = entityGuid;
    }

    public int getEntityTypeId() {
        return entityTypeId;
    }

    public void setEntityTypeId(int entityTypeId) {
        this.entityTypeId = entityTypeId;
    }

    public int getAllowedBits() {
        return allowedBits;
    }

    public void setAllowedBits(int allowedBits) {
        this.allowedBits = allowedBits;
    }

    public int getDeniedBits() {
        return deniedBits;
    }

    public void setDeniedBits(int deniedBits) {
        this.deniedBits = deniedBits;
    }

    /**
     * Property names listed in field order, GUID first and denied bits last.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            CPermission.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData", "entityGuid", "entityTypeId", "allowedBits", "deniedBits");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}

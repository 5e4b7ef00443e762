/*
 * Identifies one item by an int entity type and a String id; it is sent as the entities array of
 * checkProjectForDeploy and comes back inside CDeployWarning, CLastUpdate and CProjectMembership.
 */
package org.alrania.integration.server.implementation.webservice.interchange.deploy.client;

/**
 * Axis 1.4 client bean of the integration server's DeployInterchangeData web service.
 */
public class CIntegrationEntity implements java.io.Serializable {
    private int entityTypeId;
    private String id;

    public CIntegrationEntity() {
    }

    /**
     * Sets both fields at once; the no-argument constructor stays for Axis, which fills beans
     * through their setters.
     */
    public CIntegrationEntity(int entityTypeId, String id) {
        this.entityTypeId = entityTypeId;
        this.id = id;
    }

    public int getEntityTypeId() {
        return entityTypeId;
    }

    public void setEntityTypeId(int entityTypeId) {
        this.entityTypeId = entityTypeId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Property names in field order, type id before id.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            CIntegrationEntity.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData", "entityTypeId", "id");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}

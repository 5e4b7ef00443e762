/*
 * One entry of CDeployProjectCheckResult.projectMembershipInfo: an item together with the project
 * it belongs to and that project's owner, each given by GUID plus a name.
 */
package org.alrania.integration.server.implementation.webservice.interchange.deploy.client;

/**
 * Axis 1.4 client bean of the integration server's DeployInterchangeData web service.
 */
public class CProjectMembership implements java.io.Serializable {
    /**
     * Same CIntegrationEntity type as the entities array sent to checkProjectForDeploy, so the
     * pair of type id and id is available for comparison with what was sent.
     */
    private CIntegrationEntity item;
    /**
     * Project and owner each come as a GUID and a name; the class keeps no link between them.
     */
    private String projectGuid;
    private String projectName;
    private String ownerGuid;
    private String ownerLoginName;

    public CProjectMembership() {
    }

    public CIntegrationEntity getItem() {
        return item;
    }

    public void setItem(CIntegrationEntity item) {
        this.item = item;
    }

    public String getProjectGuid() {
        return projectGuid;
    }

    public void setProjectGuid(String projectGuid) {
        this.projectGuid = projectGuid;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getOwnerGuid() {
        return ownerGuid;
    }

    public void setOwnerGuid(String ownerGuid) {
        this.ownerGuid = ownerGuid;
    }

    public String getOwnerLoginName() {
        return ownerLoginName;
    }

    public void setOwnerLoginName(String ownerLoginName) {
        this.ownerLoginName = ownerLoginName;
    }

    /**
     * Five property names in field order, item first.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            CProjectMembership.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData", "item", "projectGuid", "projectName", "ownerGuid", "ownerLoginName");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}

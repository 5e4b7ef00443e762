/*
 * Carries the reply of checkProjectForDeploy on the locator's port: one array of CLastUpdate
 * entries and one of CProjectMembership entries, each entry naming a CIntegrationEntity.
 */
package org.alrania.integration.server.implementation.webservice.interchange.deploy.client;

/**
 * Axis 1.4 client bean of the integration server's DeployInterchangeData web service.
 */
public class CDeployProjectCheckResult implements java.io.Serializable {
    /**
     * Both arrays start null, and the getters return the stored array itself rather than a copy,
     * so a caller's edits reach this bean.
     */
    private CLastUpdate[] lastUpdated;
    private CProjectMembership[] projectMembershipInfo;

    public CDeployProjectCheckResult() {
    }

    public CLastUpdate[] getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(CLastUpdate[] lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public CProjectMembership[] getProjectMembershipInfo() {
        return projectMembershipInfo;
    }

    public void setProjectMembershipInfo(CProjectMembership[] projectMembershipInfo) {
        this.projectMembershipInfo = projectMembershipInfo;
    }

    /**
     * Built once at class load from this class, the service namespace and the two property names
     * in field order; Axis fetches it through the static getTypeDesc below.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            CDeployProjectCheckResult.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData", "lastUpdated", "projectMembershipInfo");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}

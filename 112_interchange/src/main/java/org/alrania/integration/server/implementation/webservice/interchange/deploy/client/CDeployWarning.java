/*
 * One warning inside CDeployResults: the CIntegrationEntity it concerns and the warning text.
 */
package org.alrania.integration.server.implementation.webservice.interchange.deploy.client;

/**
 * Axis 1.4 client bean of the integration server's DeployInterchangeData web service.
 */
public class CDeployWarning implements java.io.Serializable {
    /**
     * The no-argument constructor leaves both fields null, so code reading a warning should check
     * entity before using it.
     */
    private CIntegrationEntity entity;
    private String warning;

    public CDeployWarning() {
    }

    public CIntegrationEntity getEntity() {
        return entity;
    }

    public void setEntity(CIntegrationEntity entity) {
        this.entity = entity;
    }

    public String getWarning() {
        return warning;
    }

    public void setWarning(String warning) {
        this.warning = warning;
    }

    /**
     * Property names are given in field order, entity before warning.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            CDeployWarning.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData", "entity", "warning");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}

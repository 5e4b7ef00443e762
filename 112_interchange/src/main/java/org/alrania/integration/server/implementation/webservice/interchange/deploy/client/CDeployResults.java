/*
 * Reply of deployInterchangeData, uploadJtrFiles and deleteInterchangeProjects on the locator's
 * port; it holds nothing but the warnings array.
 */
package org.alrania.integration.server.implementation.webservice.interchange.deploy.client;

/**
 * Axis 1.4 client bean of the integration server's DeployInterchangeData web service.
 */
public class CDeployResults implements java.io.Serializable {
    /**
     * Null until set; each CDeployWarning pairs a CIntegrationEntity with its text.
     */
    private CDeployWarning[] warnings;

    public CDeployResults() {
    }

    public CDeployWarning[] getWarnings() {
        return warnings;
    }

    public void setWarnings(CDeployWarning[] warnings) {
        this.warnings = warnings;
    }

    /**
     * Lists the single property "warnings"; the string has to keep matching the getter's property
     * name if the field is renamed.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            CDeployResults.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData", "warnings");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}

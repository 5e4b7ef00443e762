/*
 * One entry of the CJtrFiles upload: a transformation GUID and two content strings named as zipped
 * Base64 data for source and target.
 */
package org.alrania.integration.server.implementation.webservice.interchange.deploy.client;

/**
 * Axis 1.4 client bean of the integration server's DeployInterchangeData web service.
 */
public class CJtrFile implements java.io.Serializable {
    /**
     * All three fields are plain Strings; this bean neither zips, encodes nor checks them and
     * returns exactly what the setters received.
     */
    private String transformationGuid;
    private String sourceJtrZippedBase64;
    private String targetJtrZippedBase64;

    public CJtrFile() {
    }

    public String getTransformationGuid() {
        return transformationGuid;
    }

    public void setTransformationGuid(String transformationGuid) {
        this.transformationGuid = transformationGuid;
    }

    public String getSourceJtrZippedBase64() {
        return sourceJtrZippedBase64;
    }

    public void setSourceJtrZippedBase64(String sourceJtrZippedBase64) {
        this.sourceJtrZippedBase64 = sourceJtrZippedBase64;
    }

    public String getTargetJtrZippedBase64() {
        return targetJtrZippedBase64;
    }

    public void setTargetJtrZippedBase64(String targetJtrZippedBase64) {
        this.targetJtrZippedBase64 = targetJtrZippedBase64;
    }

    /**
     * Property names in field order, GUID then source then target; keep each string equal to its
     * getter's property name when renaming.
     */
    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            CJtrFile.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.deploy.DeployInterchangeData", "transformationGuid", "sourceJtrZippedBase64", "targetJtrZippedBase64");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}

/*
 * Carries the inputs for loading source data: a transformation GUID, the payload as a compressed,
 * Base64-encoded string, and an array of PipelinePositionStruct entries for pipeline plug-ins. The
 * caller fills all three through the setters, and Axis serializes them under the names listed in
 * the type descriptor.
 */
package org.alrania.integration.server.implementation.webservice.interchange.treemapper.client;

/**
 * Axis 1.4 client bean of the integration server's TreeMapperInfoProvider web service.
 */
public class WsLoadSourceDataInput implements java.io.Serializable {
    private String transformationGuid;
    /**
     * The field holds only the final text, so the caller must compress and Base64-encode the data
     * before setting it.
     */
    private String compressedBase64EncodedData;
    private PipelinePositionStruct[] pipelinePlugins;

    public WsLoadSourceDataInput() {
    }

    public String getTransformationGuid() {
        return transformationGuid;
    }

    public void setTransformationGuid(String transformationGuid) {
        this.transformationGuid = transformationGuid;
    }

    public String getCompressedBase64EncodedData() {
        return compressedBase64EncodedData;
    }

    public void setCompressedBase64EncodedData(String compressedBase64EncodedData) {
        this.compressedBase64EncodedData = compressedBase64EncodedData;
    }

    public PipelinePositionStruct[] getPipelinePlugins() {
        return pipelinePlugins;
    }

    public void setPipelinePlugins(PipelinePositionStruct[] pipelinePlugins) {
        this.pipelinePlugins = pipelinePlugins;
    }

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            WsLoadSourceDataInput.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.treemapper.TreeMapperInfoProvider", "transformationGuid", "compressedBase64EncodedData", "pipelinePlugins");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}

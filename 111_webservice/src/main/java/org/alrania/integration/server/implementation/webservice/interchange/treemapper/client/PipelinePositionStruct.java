/*
 * Places a plugin in the tree mapper pipeline by plugin GUID, entity type, relative position and
 * execution order. It is a serializable bean filled through the no-argument constructor and the
 * setters named in its static type description.
 */
package org.alrania.integration.server.implementation.webservice.interchange.treemapper.client;

/**
 * Axis 1.4 client bean of the integration server's TreeMapperInfoProvider web service.
 */
public class PipelinePositionStruct implements java.io.Serializable {
    private String pluginGuid;
    /**
     * A primitive int with no range check, so an unset bean holds 0 here, as it does for
     * executionOrder.
     */
    private int entityType;
    /**
     * A string, unlike the two numeric fields, so any text passes through unchanged.
     */
    private String relativePosition;
    private int executionOrder;

    public PipelinePositionStruct() {
    }

    public String getPluginGuid() {
        return pluginGuid;
    }

    public void setPluginGuid(String pluginGuid) {
        this.pluginGuid = pluginGuid;
    }

    public int getEntityType() {
        return entityType;
    }

    public void setEntityType(int entityType) {
        this.entityType = entityType;
    }

    public String getRelativePosition() {
        return relativePosition;
    }

    public void setRelativePosition(String relativePosition) {
        this.relativePosition = relativePosition;
    }

    public int getExecutionOrder() {
        return executionOrder;
    }

    public void setExecutionOrder(int executionOrder) {
        this.executionOrder = executionOrder;
    }

    private static final org.apache.axis.description.TypeDesc typeDesc = org.alrania.integration.server.implementation.webservice.AxisPortStub.typeDesc(
            PipelinePositionStruct.class, "urn:org.alrania.integration.server.implementation.webservice.interchange.treemapper.TreeMapperInfoProvider", "pluginGuid", "entityType", "relativePosition", "executionOrder");

    public static org.apache.axis.description.TypeDesc getTypeDesc() {
        return typeDesc;
    }
}

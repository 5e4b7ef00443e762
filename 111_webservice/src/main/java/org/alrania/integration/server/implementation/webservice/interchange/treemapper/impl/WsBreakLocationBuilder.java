/*
 * Converts a client debug break location into the web service BreakLocation. The guid field it
 * fills depends on the entity type, and the line number and target node path are copied over.
 */
package org.alrania.integration.server.implementation.webservice.interchange.treemapper.impl;

import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.id.ScriptId;
import org.alrania.integration.data.entity.id.TransformationId;
import org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.BreakLocation;

/** Utility class used by {@link WsBreakpointBuilder}. */
final class WsBreakLocationBuilder {

    public static BreakLocation build(org.alrania.integration.debug.client.BreakLocation location) {
        BreakLocation wsLocation = new BreakLocation();
        IntegrationEntityId entityId = location.getIntegrationEntityId();
        // Only one guid field is set, chosen by the id's runtime type. An id that is none of the
        // three types, or null, leaves all three guid fields unset.
        if (entityId instanceof ScriptId) {
            wsLocation.setScriptGuid(entityId.toString());
        } else if (entityId instanceof TransformationId) {
            wsLocation.setTransformationGuid(entityId.toString());
        } else if (entityId instanceof OperationId) {
            wsLocation.setOperationGuid(entityId.toString());
        }
        wsLocation.setLineNumber(location.getLineNumber());
        wsLocation.setNodePath(location.getTargetNodePath());
        return wsLocation;
    }


    private WsBreakLocationBuilder() {}
}

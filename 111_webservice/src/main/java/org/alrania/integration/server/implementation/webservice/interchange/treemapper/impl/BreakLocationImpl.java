/*
 * Records where a debug run stopped, built from the web service's breakpoint hit. A null hit
 * leaves the line at -1 and every other field null. Otherwise the line, an entity id chosen from
 * the hit's GUIDs, a node path and the generator instance are stored. fillInIntegrationEntityId
 * lets callers replace the entity id afterwards.
 */
package org.alrania.integration.server.implementation.webservice.interchange.treemapper.impl;

import org.apache.commons.lang.StringUtils;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.id.ScriptId;
import org.alrania.integration.data.entity.id.TransformationId;
import org.alrania.integration.debug.client.BreakLocation;
import org.alrania.integration.debug.client.GeneratorInstance;

/**
 * Implementation of breakpoint location.
 */
final class BreakLocationImpl implements BreakLocation {
    
    /**
     * -1 stays in place only when the constructor received no hit.
     */
    private int lineNumber = -1;
    private IntegrationEntityId integrationEntityId;
    private String targetNodePath;
    private GeneratorInstance generatorInstance;
    
    /**
     * Constructor.
     * @param hit      Breakpoint hit info according to which data is populated
     * @param lastKnownTargetNodePath Node path used when the hit info has none
     * @param instance Data generator instance it relates to
     */
    public BreakLocationImpl(
        
        org.alrania.integration.server.implementation.webservice.interchange.treemapper.client.BreakLocation hit, 
        String lastKnownTargetNodePath, 
        GeneratorInstance instance) {
        
        if (hit == null) {
            return;
        }
        this.lineNumber = hit.getLineNumber();
        // Each later non-empty GUID overwrites the earlier one, so the script beats the
        // transformation, which beats the operation. For example, a hit with both an operation
        // GUID and a script GUID yields a ScriptId.
        String val = hit.getOperationGuid();
        if (StringUtils.isNotEmpty(val)) {
            this.integrationEntityId = new OperationId(val);
        }
        val = hit.getTransformationGuid();
        if (StringUtils.isNotEmpty(val)) {
            this.integrationEntityId = new TransformationId(val);
        }
        val = hit.getScriptGuid();
        if (StringUtils.isNotEmpty(val)) {
            this.integrationEntityId = new ScriptId(val);
        }
        // A null or empty node path from the hit is replaced by the last known path, which may
        // itself be null.
        if (StringUtils.isNotEmpty(hit.getNodePath())) {
            targetNodePath = hit.getNodePath();
        } else {
            targetNodePath = lastKnownTargetNodePath;
        }
        this.generatorInstance = instance;
    }
    
    @Override
    public int getLineNumber() {
        return lineNumber;
    }

    @Override
    public String getTargetNodePath() {
        return targetNodePath;
    }

    public GeneratorInstance getGeneratorInstance() {
        return generatorInstance;
    }

    @Override
    public IntegrationEntityId getIntegrationEntityId() {
        return integrationEntityId;
    }
    
    /**
     * Overwrites whatever id the constructor derived from the hit, including with null.
     */
    public void fillInIntegrationEntityId(IntegrationEntityId entityId) {
        this.integrationEntityId = entityId;
    }
    
    @Override
    public String toString() {
        String str = "line: " + lineNumber;
        if (integrationEntityId != null) {
            str += ", item: " + integrationEntityId.getEntityType() + " " + integrationEntityId;
        }
        if (StringUtils.isNotEmpty(targetNodePath)) {
            str += ", node path: " + targetNodePath;
        }
        return str;
    }
}

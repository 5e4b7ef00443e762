/*
 * Request-side structure that fixes the type to ConnectorCallRequest and passes the entity id and
 * schema data to its superclass.
 */
package org.alrania.integration.data.structure;

import org.alrania.integration.data.entity.IntegrationEntityId;

public final class XsdBasedInputStructure extends XsdBasedStructure implements FunctionCallRequestStructure {

    public XsdBasedInputStructure(IntegrationEntityId integrationElementId, CallStructureSchema schemaData) {
        super(DataStructureType.ConnectorCallRequest, integrationElementId, schemaData);
    }
}

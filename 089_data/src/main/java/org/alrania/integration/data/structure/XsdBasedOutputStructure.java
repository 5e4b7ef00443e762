/*
 * Output-side structure for a connector call response, always typed ConnectorCallResponse and
 * keyed by the call id.
 */
package org.alrania.integration.data.structure;

import org.alrania.integration.data.entity.IntegrationEntityId;

public final class XsdBasedOutputStructure extends XsdBasedStructure implements FunctionCallResponseStructure {

    public XsdBasedOutputStructure(IntegrationEntityId callId, CallStructureSchema schema) {
        super(DataStructureType.ConnectorCallResponse, callId, schema);
    }

}

/*
 * Builds Operation entities either from a name and id or from a property set returned by the web
 * service. The static getOperation uses the shared singleton and works in two passes. First, the
 * client-to-server mapping finds the server key names for id, name and schedule id. Then the
 * server-to-client mapping copies every mapped property onto the operation under its client key
 * name. The instance getInstance(StringKeyValuePairs) instead reads fixed key names and stores the
 * whole property set. Schedule id parsing goes through ScheduleFactory.getScheduleId.
 */
package org.alrania.integration.server.implementation.webservice.interchange.checkout.impl;

import java.util.Set;

import org.alrania.collections.StringKeyValuePairs;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.IntegrationEntity;
import org.alrania.integration.data.entity.IntegrationEntityId;
import org.alrania.integration.data.entity.Operation;
import org.alrania.integration.data.entity.id.OperationId;
import org.alrania.integration.data.entity.id.ScheduleId;
import org.alrania.integration.server.implementation.webservice.impl.common.property_keys.ClientServerDeployKeyMappings;
import org.alrania.integration.server.implementation.webservice.impl.common.property_keys.DeployKeyMappings;
import org.alrania.integration.server.implementation.webservice.impl.common.property_keys.ServerPropertyKey;

final class OperationFactory
{
    private OperationFactory()
    {
    }

    private static final OperationFactory INSTANCE = new OperationFactory();

    public static OperationFactory getFactory()
    {
        return INSTANCE;
    }

    /**
     * The cast requires id to be an OperationId or null; any other IntegrationEntityId subtype
     * fails with ClassCastException.
     */
    public Operation getInstance(String name, IntegrationEntityId id)
    {
        return new Operation((OperationId)id, name);
    }

    public Operation getInstance(String name, String id)
    {
        return new Operation(new OperationId(id), name);
    }

    public IntegrationEntity getInstance(StringKeyValuePairs props)
    {
        // Reads fixed key names directly rather than going through the deploy key mappings. Unlike
        // getScheduleId, no null or empty check comes before the conversion.
        OperationId id = getOperationId(props.get("operation_id"));
        String name = props.get("operation_name");
        String description = props.get("description");
        Operation entity = getInstance(name, id);
        entity.setDescription(description);
        // The complete property set is stored, including the keys already used for id, name and
        // description.
        entity.setPropertyValues(props);
        return entity;
    }

    public Operation getInstance(String name)
    {
        // The operation is created with a null id.
        return new Operation(null, name);
    }

    public static Operation getOperation(StringKeyValuePairs props)
    {
        OperationFactory factory = getFactory();
        return factory.getOperationImpl(props);
    }

    private static OperationId getOperationId(String id)
    {
        return (OperationId)EntityType.Operation.getIntegrationId(id);
    }

    private Operation getOperationImpl(StringKeyValuePairs props)
    {
        // This mapping is looked up by client key name, such as "operation_id", and tells which
        // server key name holds that value in props.
        DeployKeyMappings mappings = ClientServerDeployKeyMappings.getClientServerKeyMappings(EntityType.Operation);

        String id = props.get(mappings.get("operation_id").getServerKeyName());
        OperationId operationId = getOperationId(id);

        String operationName = props.get(mappings.get("operation_name").getServerKeyName());

        Operation operation = new Operation(operationId, operationName);

        String scheduleIdValue = props.get(mappings.get("schedule_id").getServerKeyName());
        ScheduleId scheduleId = ScheduleFactory.getScheduleId(scheduleIdValue);
        // The schedule is set only when the value was present and non-empty, because getScheduleId
        // returns null for a missing or "" value.
        if (scheduleId != null) {
            operation.setScheduleId(scheduleId);
        }

        // The direction is reversed here: this mapping is keyed by server key names, so each
        // incoming property can be renamed to its client key.
        mappings = ClientServerDeployKeyMappings.getServerClientKeyMappings(EntityType.Operation);

        // Keys with no server-to-client mapping are skipped, so unmapped server properties never
        // reach the operation.
        for (String key : (Set<String>) (Set) props.getKeys()) {
            ServerPropertyKey deployKey = mappings.get(key);
            if (deployKey != null) {
                String clientKey = deployKey.getClientKeyName();
                String value = props.get(key);
                operation.setStringProperty(clientKey, value);
            }
        }

        return operation;
    }
}

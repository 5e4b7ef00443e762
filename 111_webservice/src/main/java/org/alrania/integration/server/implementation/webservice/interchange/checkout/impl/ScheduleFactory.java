/*
 * Turns schedule property sets from the web service into Schedule entities and parses schedule
 * ids, which OperationFactory also uses. getSchedule follows the same two-pass mapping as
 * OperationFactory. The client-to-server mapping locates the id and name under their server key
 * names. The server-to-client mapping then renames each mapped property onto the schedule.
 */
package org.alrania.integration.server.implementation.webservice.interchange.checkout.impl;

import java.util.Set;

import org.alrania.collections.StringKeyValuePairs;
import org.alrania.integration.data.entity.EntityType;
import org.alrania.integration.data.entity.Schedule;
import org.alrania.integration.data.entity.id.ScheduleId;
import org.alrania.integration.server.implementation.webservice.impl.common.property_keys.ClientServerDeployKeyMappings;
import org.alrania.integration.server.implementation.webservice.impl.common.property_keys.DeployKeyMappings;
import org.alrania.integration.server.implementation.webservice.impl.common.property_keys.ServerPropertyKey;

public final class ScheduleFactory
{
    private ScheduleFactory()
    {
    }

    static ScheduleId getScheduleId(String id)
    {
        // A null or empty id yields null rather than an id object; for example, "" returns null,
        // and OperationFactory then leaves the schedule unset.
        if (id == null || id.isEmpty()) {
            return null;
        }

        return (ScheduleId)EntityType.Schedule.getIntegrationId(id);
    }

    public static Schedule getSchedule(StringKeyValuePairs props)
    {
        DeployKeyMappings mappings = ClientServerDeployKeyMappings.getClientServerKeyMappings(EntityType.Schedule);

        // If this value is missing or empty, the schedule is built with a null id.
        String id = props.getString(mappings.get("schedule_id").getServerKeyName());
        ScheduleId scheduleId = getScheduleId(id);

        String scheduleName = props.getString(mappings.get("schedule_name").getServerKeyName());

        Schedule schedule = new Schedule(scheduleId, scheduleName);

        mappings = ClientServerDeployKeyMappings.getServerClientKeyMappings(EntityType.Schedule);

        // Only keys that have a server-to-client mapping are copied; all others are ignored.
        for (String key : (Set<String>) (Set) props.getKeys()) {
            ServerPropertyKey deployKey = mappings.get(key);
            if (deployKey != null) {
                String clientKey = deployKey.getClientKeyName();
                String value = props.get(key);
                schedule.setStringProperty(clientKey, value);
            }
        }

        return schedule;
    }
}
